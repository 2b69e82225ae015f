/*
 * Shows the outcome of a finished quiz: the category name and a pie chart of correct versus wrong
 * answer counts, all read from static fields of QuizActivity. From here the user can save the
 * chart as a PNG under external storage, go on to SaveScoreActivity, or press back, which after a
 * confirmation dialog sets QuizActivity.hiScore to null and returns to the main menu.
 * saveChartBitmap calls generateFileName to choose a name that does not clash with a chart already
 * saved.
 */
package lanviro.quizmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import lanviro.quizmaker.model.Category;

/**
 * ResultActivity holds logic for results
 * 
 */

public class ResultActivity extends Activity {

	/**
	 * Relative to the external storage root; generateFileName probes for names inside it and
	 * saveChartBitmap writes into it, so both see the same folder.
	 */
	private final String CHART_DIR = "Quiz Maker/Charts";

	private DBHelper dbHelper;
	private TextView titleTextView;
	private TextView categoryTextView;
	private Button saveChartButton;
	private Button nextButton;
	private PieChart chart;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);

		final Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "Fonts/PoetsenOne-Regular.ttf");
		dbHelper = new DBHelper(this);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setTypeface(typeface);
		categoryTextView = (TextView) findViewById(R.id.categoryTextView);
		// The category stored in QuizActivity is looked up here; its name is used both for the
		// label and in the chart description.
		Category category = dbHelper.getCategory(QuizActivity.category);
		categoryTextView.setText(category.name);

		saveChartButton = (Button) findViewById(R.id.saveChartButton);
		saveChartButton.setTypeface(typeface);
		saveChartButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveChartBitmap();
			}
		});

		nextButton = (Button) findViewById(R.id.nextButton);
		nextButton.setTypeface(typeface);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goToNextActivity();
			}
		});

		// Index 0 is green for correct and index 1 red for wrong, in the same order as the entries
		// and labels below.
		int[] colors = new int[2];
		colors[0] = Color.parseColor("#00ff00");
		colors[1] = Color.parseColor("#ff0000");

		List<Entry> list = new ArrayList<Entry>();
		// The second Entry argument is the x-index that ties each value to the label at that
		// position; for example 7 correct and 3 wrong give a pie split 70 to 30.
		list.add(new Entry(QuizActivity.correct, 0));
		list.add(new Entry(QuizActivity.wrong, 1));

		PieDataSet dataset = new PieDataSet(list, "# of answers");
		dataset.setColors(colors);

		ArrayList<String> labels = new ArrayList<String>();
		labels.add("Correct");
		labels.add("Wrong");

		chart = (PieChart) findViewById(R.id.pieChart);
		PieData data = new PieData(labels, dataset);
		data.setValueFormatter(new AnswersValueFormatter());
		chart.setData(data);
		chart.setDescription("# of correct and wrong answers for category: " + category.name);
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Confirm Exit");
		dialog.setMessage("Score will not be saved. Do you want to continue?");
		// Not cancelable, so the dialog closes only through Yes or No.
		dialog.setCancelable(false);

		dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Setting hiScore to null drops this run's score before returning to the menu, as
				// the dialog warns.
				QuizActivity.hiScore = null;

				Intent intent = new Intent(ResultActivity.this, QuizMakerActivity.class);
				startActivity(intent);
				finish();
			}
		});

		dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// do nothing
			}
		});

		dialog.create();
		dialog.show();
	}

	/** Go to SaveScoreActivity - method triggered by Next button */
	private void goToNextActivity() {
		// Unlike the back path, this leaves QuizActivity.hiScore as it is.
		Intent intent = new Intent(this, SaveScoreActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * First tries to save file name "Chart + currentDate" and each iteration
	 * increments number in braces
	 * 
	 * @return Generated file name
	 */
	private String generateFileName() {
		// This tries "Chart <date>", then "Chart <date> (2)", "(3)" and so on. It loops until no
		// file of that name with ".png" exists in CHART_DIR.
		int i = 1;
		String fileNameSuffix;

		// The loop has no upper bound and ends only once a free name is found.
		while (true) {
			fileNameSuffix = i == 1 ? "" : " (" + i + ")";
			String fileName = "Chart " + DateTool.getCurrentDate() + fileNameSuffix;
			File file = new File(Environment.getExternalStorageDirectory() + "/" + CHART_DIR, fileName + ".png");

			if (!file.exists()) {
				return fileName;
			}

			i++;
		}
	}

	/** Saves chart to storage device - Show message if image saved or not */
	private void saveChartBitmap() {
		try {
			File sdCard = Environment.getExternalStorageDirectory();

			// When external storage cannot be written, no name is generated and only the error
			// message is shown.
			if (sdCard.canWrite()) {
				String fileName = generateFileName();
				String filePath = CHART_DIR + "/" + fileName;
				File file = new File(sdCard, filePath);
				// This File is built only to create the chart folder; the image itself is written
				// by saveToPath, which takes the bare name and the folder separately.
				file.getParentFile().mkdirs();

				// The message appends ".png" because that is the extension generateFileName
				// checked for, so it shows the path the image was saved to.
				if (chart.saveToPath(fileName, "/" + CHART_DIR)) {
					Toast.makeText(this, "Chart image saved on: " + filePath + ".png", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "Error: Chart image not saved!", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "Error: Chart image not saved!", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
}
