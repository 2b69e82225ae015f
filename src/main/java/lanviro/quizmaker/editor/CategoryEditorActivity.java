/*
 * Lets the user create a quiz category or change an existing one: its name, a password typed
 * twice, and three flags for a password at start, shuffled questions and shuffled answers. The
 * caller picks the mode and the category by setting the static fields edit and category before
 * starting the activity. OK writes through DBHelper only when the two password fields match;
 * otherwise an error dialog appears and nothing is written. OK, Cancel and Back all leave through
 * goBack, which fills CategoriesEditorActivity's static list and search text and then starts that
 * screen.
 */
package lanviro.quizmaker.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import lanviro.quizmaker.DBHelper;
import lanviro.quizmaker.DateTool;
import lanviro.quizmaker.R;
import lanviro.quizmaker.model.Category;

public class CategoryEditorActivity extends Activity {

    private DBHelper dbHelper;

    private TextView titleTextView;
    private TextView nameTextView;
    private TextView passwordTextView;
    private TextView confirmPasswordTextView;

    private EditText nameEditText;
    private EditText passwordEditText;
    private EditText confirmPasswordEditText;

    private CheckBox passwordForStartCheckBox;
    private CheckBox shuffleQuestionsCheckBox;
    private CheckBox shuffleAnswersCheckBox;

    private Button okButton;
    private Button cancelButton;

    /**
     * Mode flag, read in onCreate to decide whether to fill in the fields and in the OK handler to
     * choose between update and add. Being static, it keeps its last value across instances, so
     * the caller must set it each time.
     */
    public static boolean edit;
    /**
     * Id of the category that is loaded and then updated when edit is true; adding ignores it.
     */
    public static int category;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_editor);
        // The font is loaded on each onCreate and applied to the labels, check boxes and buttons;
        // the edit texts keep their default typeface.
        Typeface font = Typeface.createFromAsset(this.getApplicationContext().getAssets(), "Fonts/PoetsenOne-Regular.ttf");
        dbHelper = new DBHelper(this);
        // title textview
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setTypeface(font);
        // name textview
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        nameTextView.setTypeface(font);
        // password textview
        passwordTextView = (TextView) findViewById(R.id.passwordTextView);
        passwordTextView.setTypeface(font);
        // confirm password textview
        confirmPasswordTextView = (TextView) findViewById(R.id.confirmPasswordTextView);
        confirmPasswordTextView.setTypeface(font);
        // name edittext
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        // password edittext
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        // confirm password edittext
        confirmPasswordEditText = (EditText) findViewById(R.id.confirmPasswordEditText);
        passwordForStartCheckBox = (CheckBox) findViewById(R.id.passwordForStartCheckBox);
        passwordForStartCheckBox.setTypeface(font);
        shuffleQuestionsCheckBox = (CheckBox) findViewById(R.id.shuffleQuestionsCheckBox);
        shuffleQuestionsCheckBox.setTypeface(font);
        shuffleAnswersCheckBox = (CheckBox) findViewById(R.id.shuffleAnswersCheckBox);
        shuffleAnswersCheckBox.setTypeface(font);
        // initialize category data when editing an existing category
        if (edit) {
            Category c = dbHelper.getCategory(category);
            // If no category comes back for the id, the fields stay empty, but OK in edit mode
            // still calls updateCategory with that same id.
            if (c != null) {
                nameEditText.setText(c.name);
                passwordEditText.setText(c.password);
                // The confirm field also gets the stored password, so saving without touching
                // either field passes the match check.
                confirmPasswordEditText.setText(c.password);
                passwordForStartCheckBox.setChecked(c.passwordForStart);
                shuffleQuestionsCheckBox.setChecked(c.shuffleQuestions);
                shuffleAnswersCheckBox.setChecked(c.shuffleAnswers);
            }
        }
        // ok button
        okButton = (Button) findViewById(R.id.okButton);
        okButton.setTypeface(font);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String password = passwordEditText.getText().toString();
                String confirmPassword = confirmPasswordEditText.getText().toString();
                // Only the two password strings are compared: the name may be empty, and two empty
                // passwords count as a match. For example "abc" and "abc" save and leave, while
                // "abc" and "abd" show the dialog and write nothing.
                if (password.equals(confirmPassword)) {
                    if (edit) {
                        dbHelper.updateCategory(category, nameEditText.getText().toString(),
                                password, passwordForStartCheckBox.isChecked(),
                                shuffleQuestionsCheckBox.isChecked(), shuffleAnswersCheckBox.isChecked());
                    } else {
                        // Only a new category gets the current date; updateCategory is given no
                        // date.
                        dbHelper.addCategory(nameEditText.getText().toString(), password,
                                passwordForStartCheckBox.isChecked(), DateTool.getCurrentDate(),
                                shuffleQuestionsCheckBox.isChecked(), shuffleAnswersCheckBox.isChecked());
                    }
                    // goBack runs after the write, so the list it reloads already holds the
                    // change.
                    goBack();
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(CategoryEditorActivity.this);
                    dialog.setTitle("Error");
                    dialog.setMessage("Password does not match the confirm password!");
                    // The dialog's button does nothing but close it, and the typed text stays in
                    // place to be corrected.
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.setCancelable(true);
                    dialog.create();
                    dialog.show();
                }
            }
        });
        // cancel button
        cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setTypeface(font);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel writes nothing, but goBack still reloads the list and clears the search.
                goBack();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is routed through goBack instead of the default finish, so the categories screen is
        // started anew with fresh data.
        goBack();
    }

    private void goBack() {
        // CategoriesEditorActivity takes its data from these static fields, so they must be filled
        // before it starts; setting search to "" drops any filter used before.
        CategoriesEditorActivity.categories = dbHelper.getCategories();
        CategoriesEditorActivity.search = "";
        Intent intent = new Intent(this, CategoriesEditorActivity.class);
        startActivity(intent);
        // finish takes this editor off the back stack, so pressing back on the list does not
        // return here.
        finish();
    }
}
