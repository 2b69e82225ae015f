/*
 * Shows a read-only list of three lines in the asset font: the app name, the installed version and
 * the package name. onCreate looks up each value once and builds a fixed array. An ArrayAdapter
 * turns that array into rows. Pressing back starts the main menu and finishes this screen.
 */
package lanviro.quizmaker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Read-only list of the application's info. Back always returns to QuizMakerActivity.
 */
public class AboutProgramActivity extends Activity {

	private ListView listView;
	private TextView titleTextView;

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, QuizMakerActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_program);

		// Declared final so the anonymous adapter below can use it for every row.
		final Typeface typeface = Typeface.createFromAsset(
				getApplicationContext().getAssets(),
				"Fonts/PoetsenOne-Regular.ttf");

		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setTypeface(typeface);

		listView = (ListView) findViewById(R.id.listView);

		// The version stays empty if the lookup throws, so the row would then read "Version: "
		// with nothing after it.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		final String[] info = {
				"Application: " + getString(R.string.app_name),
				"Version: " + version,
				"Package: " + getPackageName()
		};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.list_item_one, R.id.text1, info) {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				// super.getView reuses convertView or inflates list_item_one, and puts the array's
				// string into text1. This override only sets the font, on new and reused rows
				// alike.
				View view = super.getView(position, convertView, parent);

				TextView text1 = (TextView) view.findViewById(R.id.text1);
				text1.setTypeface(typeface);

				return view;
			}
		};
		listView.setAdapter(adapter);
	}
}
