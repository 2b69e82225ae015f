/*
 * Shows the main menu as a list of ten entries, each with a title, subtitle and icon, and opens
 * another screen when an entry is tapped. onCreate fills a static list of entries once, binds it
 * to the ListView through an ArrayAdapter that applies a font from assets to every row, and maps
 * each tapped position to a goTo method or to exiting the process. Some goTo methods first put
 * data from DBHelper or a mode flag into static fields of the target activity, and reset its
 * search text, before starting it. Every goTo method finishes this activity after starting the
 * next one.
 */
package lanviro.quizmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lanviro.quizmaker.editor.QuizEditorActivity;
import lanviro.quizmaker.file.FileManagerActivity;

/**
 * QuizMakerActivity holds logic for main activity
 * 
 */

public class QuizMakerActivity extends Activity {

	/**
	 * These constants are list positions, so they must stay in the same order as the entries added
	 * to listItems in onCreate: position 0 is "Start Quiz" and position 9 is "Quit".
	 */
	private static final int LIST_ITEM_START_QUIZ = 0;
	private static final int LIST_ITEM_QUIZ_EDITOR = 1;
	private static final int LIST_ITEM_HISCORE = 2;
	private static final int LIST_ITEM_PLAYERS = 3;
	private static final int LIST_ITEM_IMPORT = 4;
	private static final int LIST_ITEM_EXPORT = 5;
	private static final int LIST_ITEM_BACKUP_AND_RESTORE = 6;
	private static final int LIST_ITEM_DATABASE_INFO = 7;
	private static final int LIST_ITEM_ABOUT_PROGRAM = 8;
	private static final int LIST_ITEM_QUIT = 9;

	private DBHelper dbHelper;
	private TextView titleTextView;
	/**
	 * Static, so it outlives each instance of this activity; the empty check in onCreate keeps it
	 * from being filled a second time, which would give twenty rows, when the menu is created
	 * again.
	 */
	private static List<ListItem> listItems = new ArrayList<ListItem>();
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The font is made final so the anonymous adapter can apply it to both text views of every
		// row.
		final Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "Fonts/PoetsenOne-Regular.ttf");
		dbHelper = new DBHelper(this);
		titleTextView = (TextView) findViewById(R.id.titleTextView);

		titleTextView.setTypeface(typeface);

		// Icons are decoded only on the first fill and then kept in the static list, so later
		// creations of the menu reuse the same bitmaps.
		if (listItems.size() == 0) {
			listItems.add(new ListItem("Start Quiz", "Test knowledge", BitmapFactory.decodeResource(getResources(), R.drawable.start)));
			listItems.add(new ListItem("Quiz Editor", "Edit categories and questions", BitmapFactory.decodeResource(getResources(), R.drawable.editor)));
			listItems.add(new ListItem("HiScore", "Scoreboard", BitmapFactory.decodeResource(getResources(), R.drawable.star)));
			listItems.add(new ListItem("Players", "Manage players", BitmapFactory.decodeResource(getResources(), R.drawable.users)));
			listItems.add(new ListItem("Import", "Load quiz from file", BitmapFactory.decodeResource(getResources(), R.drawable.import_file)));
			listItems.add(new ListItem("Export", "Save quiz to file", BitmapFactory.decodeResource(getResources(), R.drawable.export_file)));
			listItems.add(new ListItem("Backup & Restore", "Database security", BitmapFactory.decodeResource(getResources(), R.drawable.database)));
			listItems.add(new ListItem("Database Info", "View database usage", BitmapFactory.decodeResource(getResources(), R.drawable.database_info)));
			listItems.add(new ListItem("About Program", "Application info", BitmapFactory.decodeResource(getResources(), R.drawable.info)));
			listItems.add(new ListItem("Quit", "Exit application", BitmapFactory.decodeResource(getResources(), R.drawable.x)));
		}

		listView = (ListView) findViewById(R.id.listView);
		// Passing R.id.text1 lets super.getView inflate list_item_image and set text1 itself;
		// getView then overwrites text1 with the name and fills text2 and the image from the
		// ListItem at the same position.
		ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(this, R.layout.list_item_image, R.id.text1, listItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView may hand back a recycled row, so every view in it is set on each
				// call rather than only when the row is new.
				View view = super.getView(position, convertView, parent);

				TextView text1 = (TextView) view.findViewById(R.id.text1);
				text1.setTypeface(typeface);
				text1.setText(listItems.get(position).name);

				TextView text2 = (TextView) view.findViewById(R.id.text2);
				text2.setTypeface(typeface);
				text2.setText(listItems.get(position).description);

				ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
				imageView.setImageBitmap(listItems.get(position).bitmap);

				return view;
			}
		};

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes listItems directly; for example, tapping the third row gives
				// position 2, which matches LIST_ITEM_HISCORE and opens the scoreboard.
				switch (position) {
					case LIST_ITEM_START_QUIZ: {
						goToQuiz();
						break;
					}
					case LIST_ITEM_QUIZ_EDITOR: {
						goToQuizEditor();
						break;
					}
					case LIST_ITEM_HISCORE: {
						goToHiScore();
						break;
					}
					case LIST_ITEM_PLAYERS: {
						goToPlayers();
						break;
					}
					case LIST_ITEM_IMPORT: {
						goToImport();
						break;
					}
					case LIST_ITEM_EXPORT: {
						goToExport();
						break;
					}
					case LIST_ITEM_BACKUP_AND_RESTORE: {
						goToBackupAndRestore();
						break;
					}
					case LIST_ITEM_DATABASE_INFO: {
						goToDatabaseInfo();
						break;
					}
					case LIST_ITEM_ABOUT_PROGRAM: {
						goToAboutProgram();
						break;
					}
					case LIST_ITEM_QUIT: {
						// System.exit ends the whole process instead of only finishing this
						// activity.
						System.exit(0);
						break;
					}
				}
			}
		});
	}

	/** Go to CategoriesActivity - method triggered by Start Quiz list item */
	private void goToQuiz() {
		// The categories are handed over through a static field rather than Intent extras, so they
		// must be assigned before startActivity; the empty search string clears any filter left
		// from an earlier visit.
		CategoriesActivity.categories = dbHelper.getCategories();
		CategoriesActivity.search = "";

		Intent intent = new Intent(this, CategoriesActivity.class);
		startActivity(intent);
		// finish removes the menu from the back stack; other screens, such as ResultActivity,
		// start QuizMakerActivity anew to return here.
		finish();
	}

	/** Go to HiScoreActivity - method triggered by HiScore list item */
	private void goToHiScore() {
		// Same hand-over as goToQuiz, with the scores loaded at the moment the entry is tapped.
		HiScoreActivity.hiScores = dbHelper.getHiScores(this);
		HiScoreActivity.search = "";

		Intent intent = new Intent(this, HiScoreActivity.class);
		startActivity(intent);
		finish();
	}

	/** Go to PlayerManagerActivity - method triggered by Players list item */
	private void goToPlayers() {
		// Same hand-over as goToQuiz; the player list is read from the database each time this
		// entry is tapped.
		PlayerManagerActivity.players = dbHelper.getPlayers();
		PlayerManagerActivity.search = "";

		Intent intent = new Intent(this, PlayerManagerActivity.class);
		startActivity(intent);
		finish();
	}

	/** Go to QuizEditorActivity - method triggered by Quiz Editor list item */
	private void goToQuizEditor() {
		Intent intent = new Intent(this, QuizEditorActivity.class);
		startActivity(intent);
		finish();
	}

	/** Go to FileManagerActivity - method triggered by Import list item */
	private void goToImport() {
		// Import and Export open the same FileManagerActivity; only this static option tells it
		// which mode to run in.
		FileManagerActivity.option = FileManagerActivity.OPTION_IMPORT;

		Intent intent = new Intent(this, FileManagerActivity.class);
		startActivity(intent);
		finish();
	}

	/** Go to FileManagerActivity - method triggered by Export list item */
	private void goToExport() {
		FileManagerActivity.option = FileManagerActivity.OPTION_EXPORT;

		Intent intent = new Intent(this, FileManagerActivity.class);
		startActivity(intent);
		finish();
	}

	/** Go to DatabaseInfoActivity - method triggered by Database Info list item */
	private void goToDatabaseInfo() {
		Intent intent = new Intent(this, DatabaseInfoActivity.class);
		startActivity(intent);
		finish();
	}

	/** Go to BackupAndRestoreActivity - method triggered by Backup & Restore list item */
	private void goToBackupAndRestore() {
		Intent intent = new Intent(this, BackupAndRestoreActivity.class);
		startActivity(intent);
		finish();
	}

	/** Go to AboutProgramActivity - method triggered by About Program list item */
	private void goToAboutProgram() {
		Intent intent = new Intent(this, AboutProgramActivity.class);
		startActivity(intent);
		finish();
	}
	
}
