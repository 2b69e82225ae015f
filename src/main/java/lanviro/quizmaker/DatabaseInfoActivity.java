/*
 * Shows the lines of DBHelper's database summary as a list in the app font. Back returns to the
 * main screen.
 */
package lanviro.quizmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import lanviro.quizmaker.model.DatabaseInfo;

public class DatabaseInfoActivity extends Activity {

	private DBHelper dbHelper;
	private ListView listView;
	private TextView titleTextView;

	/**
	 * Back starts QuizMakerActivity and finishes this screen, instead of relying on the back
	 * stack.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, QuizMakerActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.database_info);

		final Typeface typeface = Typeface.createFromAsset(
				getApplicationContext().getAssets(),
				"Fonts/PoetsenOne-Regular.ttf");

		dbHelper = new DBHelper(this);

		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setTypeface(typeface);

		listView = (ListView) findViewById(R.id.listView);

		// When getDatabaseInfo returns null, no adapter is set and the screen shows only the
		// title.
		DatabaseInfo databaseInfo = dbHelper.getDatabaseInfo();

		if (databaseInfo != null) {
			// info is final so the anonymous adapter can index it; each bind sets the row's text
			// and font again, including on recycled rows.
			final String[] info = databaseInfo.getInfo();
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.list_item_one, R.id.text1, info) {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View view = super.getView(position, convertView, parent);

					TextView text1 = (TextView) view.findViewById(R.id.text1);
					text1.setTypeface(typeface);
					text1.setText(info[position]);

					return view;
				}
			};
			listView.setAdapter(adapter);
		}
	}
}
