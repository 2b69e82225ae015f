/*
 * A menu with two buttons. The categories button loads all categories into
 * CategoriesEditorActivity's static list, clears its search, and then starts it. The questions
 * button starts the category chooser, which loads its own data. Each button and back finish this
 * screen after starting the next one. Back goes to the main menu.
 */
package lanviro.quizmaker.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import lanviro.quizmaker.DBHelper;
import lanviro.quizmaker.QuizMakerActivity;
import lanviro.quizmaker.R;

/**
 * Quiz editor menu: the categories editor or the question editor's category list.
 */
public class QuizEditorActivity extends Activity {

    /**
     * Only the categories button uses it.
     */
    private DBHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_editor);

        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "Fonts/PoetsenOne-Regular.ttf");

        dbHelper = new DBHelper(this);

        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setTypeface(typeface);

        Button categoriesButton = (Button) findViewById(R.id.categoriesButton);
        categoriesButton.setTypeface(typeface);
        categoriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list screen reads these static fields, so they are set before it starts.
                CategoriesEditorActivity.categories = dbHelper.getCategories();
                CategoriesEditorActivity.search = "";
                Intent intent = new Intent(QuizEditorActivity.this, CategoriesEditorActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // No static fields are set for this button, because QuestionsEditorCategoriesActivity
        // reads the categories itself in onCreate.
        Button questionsButton = (Button) findViewById(R.id.questionsButton);
        questionsButton.setTypeface(typeface);
        questionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuizEditorActivity.this, QuestionsEditorCategoriesActivity.class);
                startActivity(intent);
                // finish() takes the menu off the stack. Back from the chooser starts a new
                // instance of it.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, QuizMakerActivity.class);
        startActivity(intent);
        finish();
    }
}
