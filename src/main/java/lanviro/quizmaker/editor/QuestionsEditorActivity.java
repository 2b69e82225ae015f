/*
 * Lists the questions of one category and filters them with SearchTool by the static search text.
 * It reads two static fields, questions and search, which the screen that starts it must set. Each
 * row has an edit button, and there is an add button. Both start QuestionEditorActivity after
 * setting its static edit flag and, for edit, the question id. Delete asks for confirmation,
 * reloads questions from DBHelper for QuestionsEditorCategoriesActivity.category and restarts the
 * screen, so onCreate rebuilds the filtered list or shows the empty layout.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import lanviro.quizmaker.DBHelper;
import lanviro.quizmaker.R;
import lanviro.quizmaker.SearchTool;
import lanviro.quizmaker.model.Question;

/**
 * Question list of the category in QuestionsEditorCategoriesActivity.category, with search, add,
 * edit and delete. questions must be set before this starts, or size() on a null list throws in
 * onCreate.
 */
public class QuestionsEditorActivity extends Activity {

    /**
     * Static, so the search text survives restartActivity() and later returns to this screen.
     */
    public static String search = "";

    /**
     * The category's full, unfiltered list, as set by the screen that starts this one. Its size is
     * the second number in the total line.
     */
    public static List<Question> questions;

    /**
     * The filtered subset that is shown. Every row indexes into it, so it is reassigned before
     * each setAdapter call.
     */
    private List<Question> list;
    private DBHelper dbHelper;

    /**
     * Decoded once in onCreate and shared by every row's ImageView.
     */
    private Bitmap questionBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "Fonts/PoetsenOne-Regular.ttf");

        dbHelper = new DBHelper(this);

        questionBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.question);

        // Both layouts contain addQuestionButton, since it is looked up after either branch.
        if(questions.size() > 0){
            setContentView(R.layout.questions_editor);
            // Filters with the stored text, so a restart after a delete keeps showing the same
            // filter.
            list = SearchTool.searchQuestions(search, questions);

            TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
            titleTextView.setTypeface(typeface);

            final ListView listView = (ListView) findViewById(R.id.listView);
            final EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
            // Puts the stored text back into the field, so the field and the list agree after a
            // restart.
            searchEditText.setText(search);

            final TextView totalQuestionsTextView = (TextView) findViewById(R.id.totalQuestionsTextView);
            totalQuestionsTextView.setTypeface(typeface);

            Button searchButton = (Button) findViewById(R.id.searchButton);
            searchButton.setTypeface(typeface);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The filter only changes when this button is pressed; typing alone does not
                    // change the list.
                    search = searchEditText.getText().toString();
                    list = SearchTool.searchQuestions(search, questions);
                    setAdapter(typeface, listView, totalQuestionsTextView);
                }
            });

            Button clearButton = (Button) findViewById(R.id.clearButton);
            clearButton.setTypeface(typeface);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears both the field and the static text, so a later restart does not bring
                    // back the old filter.
                    searchEditText.setText("");
                    search = "";
                    list = SearchTool.searchQuestions(search, questions);
                    setAdapter(typeface, listView, totalQuestionsTextView);
                }
            });

            setAdapter(typeface, listView, totalQuestionsTextView);
        }else{
            // Only the title and the message are set up in this branch. The list, search and total
            // views are never looked up here.
            setContentView(R.layout.questions_editor_no_questions);

            TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
            titleTextView.setTypeface(typeface);

            TextView noQuestionsTextView = (TextView) findViewById(R.id.noQuestionsTextView);
            noQuestionsTextView.setTypeface(typeface);
        }

        Button addQuestionButton = (Button) findViewById(R.id.addQuestionButton);
        addQuestionButton.setTypeface(typeface);
        addQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // edit is cleared here, while the row's edit button sets it to true along with the
                // question id.
                QuestionEditorActivity.edit = false;
                Intent intent = new Intent(QuestionsEditorActivity.this, QuestionEditorActivity.class);
                startActivity(intent);
                // finish() takes this screen off the stack. It is rebuilt from the static fields
                // when it is started again.
                finish();
            }
        });
    }

    /**
     * Rebuilds the adapter from the filtered list. The total shows matches of all, for example
     * "Total questions: 3 of 10" when the search matches 3 of 10.
     */
    private void setAdapter(final Typeface typeface, ListView listView, final TextView totalQuestionsTextView) {
        ArrayAdapter<Question> arrayAdapter = new ArrayAdapter<Question>(this, R.layout.list_item_image_edit, R.id.text1, list) {
            @Override
            public View getView(final int id, View convertView, ViewGroup parent) {
                // super.getView reuses or inflates the row and writes the Question's toString into
                // text1, which the next lines overwrite with the question text.
                View view = super.getView(id, convertView, parent);

                TextView text1 = (TextView) view.findViewById(R.id.text1);
                text1.setText(list.get(id).text);

                TextView text2 = (TextView) view.findViewById(R.id.text2);
                text2.setTypeface(typeface);
                text2.setText("Total answers: " + list.get(id).answers.size());

                ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                imageView.setImageBitmap(questionBitmap);

                Button editButton = (Button) view.findViewById(R.id.editButton);
                editButton.setTypeface(typeface);
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // id is a position in the filtered list, not in questions. For example, if
                        // the search "flag" matches only the second of two questions, row 0 edits
                        // that second question.
                        QuestionEditorActivity.question = list.get(id).id;
                        QuestionEditorActivity.edit = true;
                        Intent intent = new Intent(QuestionsEditorActivity.this, QuestionEditorActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

                Button deleteButton = (Button) view.findViewById(R.id.deleteButton);
                deleteButton.setTypeface(typeface);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is not cancelable, so only Yes or No closes it.
                        final AlertDialog.Builder dialogDelete = new AlertDialog.Builder(QuestionsEditorActivity.this);
                        dialogDelete.setTitle("Delete");
                        dialogDelete.setMessage("Are you sure you want to delete question \"" + list.get(id).text + "\"?");
                        dialogDelete.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The static list is reloaded and the activity restarted, so
                                // onCreate redoes the search or shows the empty layout.
                                dbHelper.deleteQuestion(list.get(id).id, true);
                                // Reloads by category id, because list and questions both still
                                // hold the deleted question.
                                questions = dbHelper.getQuestions(QuestionsEditorCategoriesActivity.category);
                                restartActivity();
                            }
                        });
                        dialogDelete.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        dialogDelete.setCancelable(false);
                        dialogDelete.create();
                        dialogDelete.show();
                    }
                });

                return view;
            }
        };
        listView.setAdapter(arrayAdapter);
        // For example, 1 match out of 2 questions reads "Total questions: 1 of 2". After Clear,
        // both numbers are equal.
        totalQuestionsTextView.setText("Total questions: " + list.size() + " of " + questions.size());
    }

    @Override
    public void onBackPressed() {
        // Back goes to the category chooser, which loads its data again in its own onCreate.
        Intent intent = new Intent(this, QuestionsEditorCategoriesActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Restarts with the same intent. The static search and questions carry the state into the new
     * onCreate.
     */
    private void restartActivity(){
        // The same intent is reused, and finish() runs before startActivity, so the old instance
        // is not left on the stack.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }
}
