/*
 * Lets the user pick one stored category and write it out through FileTool.exportFile, returning
 * to QuizMakerActivity only when that export reports success. onCreate loads all categories once
 * from DBHelper and binds that one list to both the row adapter and the click listener, so a click
 * position indexes straight into it. A category with passwordForStart set and a non-empty password
 * shows the lock icon and must pass a password dialog before export; every other category exports
 * on tap. With no categories a separate layout is shown and no list or handlers are set up.
 */
package lanviro.quizmaker.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lanviro.quizmaker.DBHelper;
import lanviro.quizmaker.QuizMakerActivity;
import lanviro.quizmaker.R;
import lanviro.quizmaker.model.Category;
import lanviro.quizmaker.model.Question;

public class FileExportActivity extends Activity {

    private DBHelper dbHelper;
    /**
     * Both icons are decoded once in onCreate and reused by every list row instead of being
     * decoded on each bind.
     */
    private Bitmap exportBitmap;
    private Bitmap lockBitmap;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(),
        "Fonts/PoetsenOne-Regular.ttf");

    dbHelper = new DBHelper(this);

    exportBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.export_file);
    lockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lock);

    // Final so the anonymous adapter and click listener can read it; it is loaded only here, so
    // the list reflects the database as of onCreate.
    final List<Category> categories = dbHelper.getCategories();

    if (categories.size() > 0) {
      setContentView(R.layout.categories);

      TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
      titleTextView.setTypeface(tf);

      ListView listView = (ListView) findViewById(R.id.listView);

        // Final copy of tf so the anonymous adapter class can capture it.
        final Typeface finalTf = tf;
        ArrayAdapter<Category> adapter = new ArrayAdapter<Category>(this, R.layout.list_item_image, R.id.text1, categories) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses list_item_image and fills text1 from the item;
                // the lines below overwrite that text with the category name.
                View v = super.getView(position, convertView, parent);

                TextView textView = (TextView) v.findViewById(R.id.text1);
                textView.setText(categories.get(position).name);

                // The count comes from a freshly loaded question list on each bind, so a category
                // with no questions shows 0 here and is later refused by export.
                List<Question> questions = dbHelper.getQuestions(categories.get(position).id);

                textView = (TextView) v.findViewById(R.id.text2);
                textView.setTypeface(finalTf);
                textView.setText("Total questions: " + questions.size());

                ImageView imageView = (ImageView) v.findViewById(R.id.imageView);

                // The lock icon needs both conditions: passwordForStart true with password ""
                // still shows the export icon and exports without a prompt.
                if (categories.get(position).passwordForStart && categories.get(position).password.length() > 0) {
                    imageView.setImageBitmap(lockBitmap);
                } else {
                    imageView.setImageBitmap(exportBitmap);
                }

                return v;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Same test as the icon choice in getView, so only rows showing the lock ask for a
                // password.
                if (categories.get(position).password.length() > 0 && categories.get(position).passwordForStart) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(FileExportActivity.this);
                    dialog.setTitle("Password");

                    final EditText input = new EditText(FileExportActivity.this);
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    dialog.setView(input);

                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            String password = input.getText().toString();
                            // Exact, case-sensitive match, so a stored "Abc" rejects input "abc".
                            // On a match export runs, and the activity leaves only when export
                            // returns true.
                            if (password.equals(categories.get(position).password)) {
                                if (export(categories.get(position))) {
                                    goToMainActivity();
                                }
                            } else {
                                // On a mismatch only an error dialog appears; the password dialog
                                // has already closed on OK, so the user taps the row again to
                                // retry.
                                AlertDialog.Builder dialog = new AlertDialog.Builder(FileExportActivity.this);
                                dialog.setTitle("Error");
                                dialog.setMessage("Wrong password!");

                                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                dialog.create();
                                dialog.show();
                            }
                        }
                    });
                    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    dialog.create();
                    dialog.show();
                } else {
                    if (export(categories.get(position))) {
                        goToMainActivity();
                    }
                }
            }
        });

        TextView totalCategoriesTextView = (TextView) findViewById(R.id.totalCategoriesTextView);
        totalCategoriesTextView.setTypeface(tf);
        totalCategoriesTextView.setText("Total categories: " + categories.size());

    } else {
      // With zero categories this layout is used instead, and only the title and message get the
      // font; this branch sets up no list, adapter or click handling.
      setContentView(R.layout.categories_no_categories);

      TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
      titleTextView.setTypeface(tf);

      TextView noCategoriesTextView = (TextView) findViewById(R.id.noCategoriesTextView);
      noCategoriesTextView.setTypeface(tf);
    }
  }

    @Override
    public void onBackPressed() {
        // FileManagerActivity.exportFile finishes itself after starting this screen, so it is not
        // on the back stack and a new one is started here. Its static option keeps its last value,
        // so it reopens in the same mode.
        Intent intent = new Intent(this, FileManagerActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Starts a new QuizMakerActivity and finishes this one; reached only after export returns
     * true.
     */
    private void goToMainActivity() {
        Intent intent = new Intent(this, QuizMakerActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Returns true only when the category has at least one question and FileTool.exportFile
     * succeeds. The category is wrapped in a one-element list because exportFile takes a list.
     * Zero questions shows a "No questions!" dialog and returns false; a failed export also
     * returns false with no dialog from this method, so the user stays on the list.
     */
    private boolean export(Category category) {
        List<Question> questions = dbHelper.getQuestions(category.id);
        if (questions.size() > 0) {
            List<Category> categories = new ArrayList<Category>();
            categories.add(category);
            if (FileTool.exportFile(this, dbHelper, categories)) {
                return true;
            }
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(FileExportActivity.this);
            dialog.setTitle("Error");
            dialog.setCancelable(true);
            dialog.setMessage("No questions!");
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.create();
            dialog.show();
        }
        return false;
    }

}
