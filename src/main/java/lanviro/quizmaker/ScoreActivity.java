/*
 * Lists each question in the high-score record held in ResultViewerActivity.hiScore, shows whether
 * each was answered correctly, and shows the record's totals. The per-question scores are fetched
 * once by the record id, but the text for each row's question is looked up in the database every
 * time that row is drawn. Back recreates ResultViewerActivity, which reads the same static record,
 * so the record must still be set.
 */
package lanviro.quizmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import lanviro.quizmaker.model.Question;
import lanviro.quizmaker.model.Score;

public class ScoreActivity extends Activity {

    private TextView titleTextView;
    private TextView categoryTextView;

    private ListView listView;

    private TextView totalScoreTextView;

    private Bitmap correctBitmap;
    private Bitmap wrongBitmap;

    private DBHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score);

        // Final so the adapter's anonymous subclass can capture it.
        final Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "Fonts/PoetsenOne-Regular.ttf");

        dbHelper = new DBHelper(this);

        // Decoded once and shared by every row, so scrolling never decodes the images again.
        correctBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.correct);
        wrongBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.x);

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setTypeface(typeface);

        categoryTextView = (TextView) findViewById(R.id.categoryTextView);
        categoryTextView.setText(ResultViewerActivity.hiScore.categoryName);

        listView = (ListView) findViewById(R.id.listView);
        final List<Score> scores = dbHelper.getScores(ResultViewerActivity.hiScore.id);

        // super.getView inflates or recycles the row and fills text1 from the Score's toString;
        // the override then replaces that text and sets the second line and the icon.
        ArrayAdapter<Score> adapter = new ArrayAdapter<Score>(this, R.layout.list_item_image, R.id.text1, scores) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                // One database lookup on each bind, keyed by the question id stored in the score;
                // rows are bound again as they scroll back into view.
                Question question = dbHelper.getQuestion(scores.get(position).question);

                // Numbering is 1-based in list order, so the third row reads "Question 3" whatever
                // the question's stored id.
                int i = position + 1;

                TextView textView = (TextView) view.findViewById(R.id.text1);
                textView.setText("Question " + i + ": " + question.text);

                textView = (TextView) view.findViewById(R.id.text2);
                textView.setTypeface(typeface);
                textView.setText("Answer: " + (scores.get(position).correct ? "Correct" : "Wrong"));

                ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                if (scores.get(position).correct)
                {
                    imageView.setImageBitmap(correctBitmap);
                }
                else
                {
                    imageView.setImageBitmap(wrongBitmap);
                }

                return view;
            }
        };

        listView.setAdapter(adapter);

        totalScoreTextView = (TextView) findViewById(R.id.totalScoreTextView);
        totalScoreTextView.setTypeface(typeface);
        // Totals come from the record's own fields, not from counting the listed scores.
        totalScoreTextView.setText("Correct: " + ResultViewerActivity.hiScore.totalCorrectAnswers + "; Wrong: " + ResultViewerActivity.hiScore.totalWrongAnswers);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ScoreActivity.this, ResultViewerActivity.class);
        startActivity(intent);
        finish();
    }
}
