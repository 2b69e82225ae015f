/*
 * Screen for backing up, restoring and deleting the app database through DBHelper, and for showing
 * when the last successful backup was made. The backup date is kept under one key in the private
 * "backup_info" preferences. It is written after createBackup reports success, removed after the
 * database is deleted, and read by updateBackupText to show or hide the label. Restore opens a
 * system file chooser and passes the chosen URI to DBHelper in onActivityResult.
 */
package lanviro.quizmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class BackupAndRestoreActivity extends Activity {

	/**
	 * Request code that links the chooser result back to the restore flow in onActivityResult.
	 */
	private static final int FILE_SELECT_CODE = 0;

	private static final String LAST_BACKUP = "last_backup";

	private Button backupButton, restoreButton, deleteButton;
	private DBHelper dbHelper;
	private TextView lastBackupTextView, titleTextView;
	private SharedPreferences preferences;

	/**
	 * Back starts the main QuizMakerActivity screen and finishes this one, instead of relying on
	 * the back stack.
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
		setContentView(R.layout.backup_and_restore);

		Typeface typeface = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), "Fonts/PoetsenOne-Regular.ttf");

		dbHelper = new DBHelper(this);
		preferences = getSharedPreferences("backup_info",
				Activity.MODE_PRIVATE);

		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setTypeface(typeface);

		backupButton = (Button) findViewById(R.id.backupButton);
		backupButton.setTypeface(typeface);
		backupButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The date is recorded only when createBackup returns true, so a failed backup
				// keeps the previous date on screen.
				if (dbHelper.createBackup() == true) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(LAST_BACKUP, DateTool.getCurrentDate());
					// commit writes the change to storage before returning, ahead of the label
					// refresh.
					editor.commit();

					updateBackupText();
				}
			}
		});

		restoreButton = (Button) findViewById(R.id.restoreButton);
		restoreButton.setTypeface(typeface);
		restoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				// Accepts any MIME type; CATEGORY_OPENABLE asks for items that can be opened as a
				// stream.
				intent.setType("*/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);

				try {
					startActivityForResult(
							Intent.createChooser(intent,
									"Select database file"), FILE_SELECT_CODE);
				} catch (Exception ex) {
					// Any exception from starting the chooser is shown as a short toast instead of
					// propagating.
					Toast.makeText(BackupAndRestoreActivity.this,
							ex.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});

		deleteButton = (Button) findViewById(R.id.deleteButton);
		deleteButton.setTypeface(typeface);
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						BackupAndRestoreActivity.this);
				dialog.setTitle("Delete Database");
				dialog.setMessage("Are you sure you want to delete database?");
				// Not cancelable, so the dialog closes only through Yes or No.
				dialog.setCancelable(false);
				dialog.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dbHelper.deleteDatabase();

								// The stored backup date is removed along with the database, which
								// hides the last-backup label.
								SharedPreferences.Editor editor = preferences.edit();
								editor.remove(LAST_BACKUP);
								editor.commit();

								updateBackupText();
							}
						});
				dialog.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				dialog.create();
				dialog.show();
			}
		});

		lastBackupTextView = (TextView) findViewById(R.id.lastBackupTextView);
		lastBackupTextView.setTypeface(typeface);

		// Sets the label once on creation from whatever date is already stored.
		updateBackupText();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the chooser request is handled; a cancelled pick skips the load.
		switch (requestCode) {
		case FILE_SELECT_CODE:
			if (resultCode == RESULT_OK) {
				// With RESULT_OK the result intent and its URI must be non-null here. loadFile
				// reads the URI through the content resolver.
				Uri uri = data.getData();
				dbHelper.loadFile(uri);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void updateBackupText() {
		// The empty default means no backup is recorded, and the label is then hidden with GONE.
		String lastBackup = preferences.getString(LAST_BACKUP, "");

		if (lastBackup.length() > 0) {
			lastBackupTextView.setText("Last backup: " + lastBackup);
			lastBackupTextView.setVisibility(View.VISIBLE);
		} else {
			lastBackupTextView.setVisibility(View.GONE);
		}
	}
}
