/*
 * Shows one stored high-score record as a pie chart of correct versus wrong answers, and lets the
 * user save that chart as a PNG on external storage or open the per-question breakdown. The record
 * comes from the static hiScore field, which must be set before this activity starts. onCreate
 * reads it without a null check, and ScoreActivity reads the same field, so it has to stay set
 * while the user moves between the two screens. Saving calls generateFileName first to pick an
 * unused name; saveChartBitmap then creates the folder and asks the chart to write the image.
 */
package lanviro.quizmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lanviro.quizmaker.model.HiScoreInfo;

public class ResultViewerActivity extends Activity {

    private TextView titleTextView;
    private TextView categoryTextView;
    private TextView playerTextView;

    private Button saveChartButton;
    private Button viewScoreButton;

    private PieChart chart;

    /**
     * The record to display arrives as static state rather than through Intent extras; a null
     * value makes onCreate throw on its first field access.
     */
    public static HiScoreInfo hiScore;

    /**
     * Folder relative to the external storage root; the free-name check and the save call both
     * build their paths from it, so they agree on where the file lands.
     */
    private final String CHART_DIR = "Quiz Maker/Charts";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_viewer);

        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "Fonts/PoetsenOne-Regular.ttf");

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setTypeface(typeface);

        categoryTextView = (TextView) findViewById(R.id.categoryTextView);
        categoryTextView.setText("Category: " + hiScore.categoryName);

        playerTextView = (TextView) findViewById(R.id.playerTextView);
        playerTextView.setText("Player: " + hiScore.playerName);

        saveChartButton = (Button) findViewById(R.id.saveChartButton);
        saveChartButton.setTypeface(typeface);
        saveChartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveChartBitmap();
            }
        });

        viewScoreButton = (Button) findViewById(R.id.viewScoreButton);
        viewScoreButton.setTypeface(typeface);
        viewScoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the per-question list for the same hiScore record; because this activity
                // finishes, back from that screen starts a fresh ResultViewerActivity instead of
                // returning to this one.
                Intent intent = new Intent(ResultViewerActivity.this, ScoreActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Copies the record's totals into QuizActivity's static counters, overwriting whatever
        // values they held before.
        QuizActivity.correct = hiScore.totalCorrectAnswers;
        QuizActivity.wrong = hiScore.totalWrongAnswers;

        int[] colors = { Color.parseColor("#00ff00"), Color.parseColor("#ff0000") };

        List<Entry> entries = new ArrayList<Entry>();
        // The second Entry argument is the slice index: 0 lines up with the "Correct" label and
        // the first color, and 1 with "Wrong" and the second color, so these three lists must keep
        // the same order.
        entries.add(new Entry(hiScore.totalCorrectAnswers, 0));
        entries.add(new Entry(hiScore.totalWrongAnswers, 1));
        PieDataSet dataset = new PieDataSet(entries, "# of answers");
        dataset.setColors(colors);

        ArrayList<String> labels = new ArrayList<String>();
        labels.add("Correct");
        labels.add("Wrong");

        chart = (PieChart) findViewById(R.id.pieChart);
        PieData data = new PieData(labels, dataset);
        data.setValueFormatter(new AnswersValueFormatter());
        chart.setData(data);
        chart.setDescription("# of correct and wrong answers for category: " + hiScore.categoryName);
    }

    @Override
    public void onBackPressed() {
        // Back always opens the high-score list, whichever screen started this one, and finishes
        // this activity.
        Intent intent = new Intent(ResultViewerActivity.this, HiScoreActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Returns the first chart name whose .png is not yet in the chart folder, adding a counter
     * from 2 upward. For example, if "Chart D.png" and "Chart D (2).png" both exist, with D the
     * current date string, the third pass returns "Chart D (3)". The name is returned without an
     * extension and is reused as-is for the save call and the toast.
     */
    private String generateFileName() {
        int tries = 1;
        String fileName = null;
        while (true)
        {
            fileName = "Chart " + DateTool.getCurrentDate() + (tries == 1 ? "" : " (" + tries + ")");
            // the chart is saved with a ".png" extension
            File file = new File(Environment.getExternalStorageDirectory() + "/" + CHART_DIR, fileName + ".png");
            if (!file.exists())
            {
                return fileName;
            }
            tries++;
        }
    }

    private void saveChartBitmap() {
        try {
            File sd = Environment.getExternalStorageDirectory();
            // If external storage is not writable, no name is generated, nothing is written and a
            // generic error toast is shown.
            if (sd.canWrite()) {
                String fileName = generateFileName();
                String path = CHART_DIR + "/" + fileName;
                File file = new File(sd, path);
                // The parent of path is the chart folder itself, so this creates the folder chain
                // if it is missing; the result of mkdirs is not checked here.
                file.getParentFile().mkdirs();
                // The directory gets a leading slash and is resolved under the external storage
                // root, the same location generateFileName checked for a free name.
                if (chart.saveToPath(fileName, "/" + CHART_DIR))
                {
                    String message = "Chart image saved on: " + path + ".png";
                    Toast.makeText(ResultViewerActivity.this, message, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    String message = "Error: Chart image not saved!";
                    Toast.makeText(ResultViewerActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                String message = "Error: Chart image not saved!";
                Toast.makeText(ResultViewerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e){
            // Any exception is reported by its message text alone.
            String message = e.getMessage();
            Toast.makeText(ResultViewerActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
