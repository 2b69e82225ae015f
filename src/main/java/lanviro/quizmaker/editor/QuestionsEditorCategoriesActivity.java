/*
 * Lists every category so that the user can choose one whose questions to edit. onCreate reads all
 * categories once. Each row shows the number of questions in the category, plus a lock icon if the
 * category has a password. A tap goes straight to the question list for a category with no
 * password. Otherwise a password dialog must match exactly first. goToQuestions sets the static
 * fields that QuestionsEditorActivity needs and starts it. With no categories, a separate layout
 * with only a message is shown, and back returns to the quiz editor menu.
 */
package lanviro.quizmaker.editor;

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

import java.util.List;

import lanviro.quizmaker.DBHelper;
import lanviro.quizmaker.R;
import lanviro.quizmaker.model.Category;
import lanviro.quizmaker.model.Question;

/**
 * Lists the categories so the questions of one can be edited. A category with a non-empty password
 * asks for it first, as the categories editor does for edit.
 */
public class QuestionsEditorCategoriesActivity extends Activity {

    /**
     * Id of the chosen category, read by the question screens.
     */
    public static int category;

    /**
     * Used in onCreate, during row building, for the question counts, and in goToQuestions.
     */
    private DBHelper dbHelper;
    /**
     * Both icons are decoded once and shared by every row.
     */
    private Bitmap editorBitmap;
    private Bitmap lockBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "Fonts/PoetsenOne-Regular.ttf");

        dbHelper = new DBHelper(this);

        editorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.editor);
        lockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lock);

        // Read once, so the rows and the click handler index the same list. It is final so the
        // anonymous classes can reach it.
        final List<Category> categories = dbHelper.getCategories();

        if (categories.size() > 0) {
            setContentView(R.layout.categories);

            TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
            titleTextView.setTypeface(typeface);

            ListView listView = (ListView) findViewById(R.id.listView);
            ArrayAdapter<Category> adapter = new ArrayAdapter<Category>(this, R.layout.list_item_image, R.id.text1, categories) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);

                    TextView text1 = (TextView) view.findViewById(R.id.text1);
                    text1.setText(categories.get(position).name);

                    // Queried from the database each time a row is drawn, only for its count. A
                    // category with one question reads "Total questions: 1".
                    List<Question> questions = dbHelper.getQuestions(categories.get(position).id);
                    TextView text2 = (TextView) view.findViewById(R.id.text2);
                    text2.setTypeface(typeface);
                    text2.setText("Total questions: " + questions.size());

                    // The lock shows for the same condition that asks for the password.
                    ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                    if (categories.get(position).password.length() > 0) {
                        imageView.setImageBitmap(lockBitmap);
                    } else {
                        imageView.setImageBitmap(editorBitmap);
                    }

                    return view;
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // An empty password skips the dialog.
                    if (categories.get(position).password.length() == 0) {
                        goToQuestions(categories.get(position).id);
                    } else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(QuestionsEditorCategoriesActivity.this);
                        dialog.setTitle("Password");

                        final EditText input = new EditText(QuestionsEditorCategoriesActivity.this);
                        // Masks the typed characters.
                        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        dialog.setView(input);

                        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                String password = input.getText().toString();
                                // String.equals is exact and case-sensitive, so "PW" does not open
                                // a category whose password is "pw".
                                if (password.equals(categories.get(position).password)) {
                                    goToQuestions(categories.get(position).id);
                                } else {
                                    // On a wrong password, only this error dialog appears. The
                                    // user must tap the row again to retry.
                                    AlertDialog.Builder dialogWrongPassword = new AlertDialog.Builder(QuestionsEditorCategoriesActivity.this);
                                    dialogWrongPassword.setTitle("Error");
                                    dialogWrongPassword.setMessage("Wrong password!");
                                    dialogWrongPassword.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    dialogWrongPassword.create();
                                    dialogWrongPassword.show();
                                }
                            }
                        });
                        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Closes the dialog without opening anything.
                                dialog.cancel();
                            }
                        });
                        dialog.create();
                        dialog.show();
                    }
                }
            });

            TextView totalCategoriesTextView = (TextView) findViewById(R.id.totalCategoriesTextView);
            totalCategoriesTextView.setTypeface(typeface);
            totalCategoriesTextView.setText("Total categories: " + categories.size());
        } else {
            // This layout has no list or total, so none of the list setup above runs.
            setContentView(R.layout.categories_no_categories);

            TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
            titleTextView.setTypeface(typeface);

            TextView noCategoriesTextView = (TextView) findViewById(R.id.noCategoriesTextView);
            noCategoriesTextView.setTypeface(typeface);
        }
    }

    /**
     * Sets the static fields that the question list reads, as QuestionEditorActivity.goBack does,
     * before it starts.
     */
    private void goToQuestions(int categoryId) {
        // The category is stored first, so QuestionsEditorActivity can use this same id when it
        // reloads questions after a delete.
        category = categoryId;
        QuestionsEditorActivity.questions = dbHelper.getQuestions(category);
        // Resets the filter, so text searched in one category does not carry over to another.
        QuestionsEditorActivity.search = "";
        Intent intent = new Intent(this, QuestionsEditorActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the quiz editor menu, not the main menu.
        Intent intent = new Intent(this, QuizEditorActivity.class);
        startActivity(intent);
        finish();
    }
}
