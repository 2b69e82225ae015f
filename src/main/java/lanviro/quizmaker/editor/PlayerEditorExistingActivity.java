/*
 * Lets a returning player claim the pending high score held in QuizActivity.hiScore. The OK button
 * looks the typed name up through DBHelper and compares the typed password with the stored one.
 * Only on a match does it stamp hiScore with the player's id and the current date and write it.
 * Each failed check shows an error dialog and keeps the screen open. A successful check, whether
 * or not the write succeeds, leads to QuizMakerActivity, while Cancel and Back lead to
 * SaveScoreActivity; each of these finishes this screen.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import lanviro.quizmaker.DBHelper;
import lanviro.quizmaker.DateTool;
import lanviro.quizmaker.QuizActivity;
import lanviro.quizmaker.QuizMakerActivity;
import lanviro.quizmaker.R;
import lanviro.quizmaker.SaveScoreActivity;
import lanviro.quizmaker.model.Player;

public class PlayerEditorExistingActivity extends Activity {
    private DBHelper dbHelper;
    private TextView titleTextView;
    private TextView nameTextView;
    private EditText nameEditText;
    private TextView passwordTextView;
    private EditText passwordEditText;
    private Button okButton;
    private Button cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_editor_existing);

        Typeface font = Typeface.createFromAsset(
                getApplicationContext().getAssets(),
                "Fonts/PoetsenOne-Regular.ttf");

        dbHelper = new DBHelper(this);

        titleTextView = (TextView)findViewById(R.id.titleTextView);
        titleTextView.setTypeface(font);

        nameTextView = (TextView)findViewById(R.id.nameTextView);
        nameTextView.setTypeface(font);

        nameEditText = (EditText)findViewById(R.id.nameEditText);

        passwordTextView = (TextView)findViewById(R.id.passwordTextView);
        passwordTextView.setTypeface(font);

        passwordEditText = (EditText)findViewById(R.id.passwordEditText);

        okButton = (Button)findViewById(R.id.okButton);
        okButton.setTypeface(font);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String playerName = nameEditText.getText().toString();
                // The lookup runs before the empty-name test, so an empty name still queries the
                // database, and the test below then rejects it anyway.
                Player player = dbHelper.getPlayer(playerName);

                // An empty name and an unknown name both fall to the same "Invalid player name!"
                // dialog in the outer else.
                if(playerName.length() > 0 && player != null) {
                    String password = passwordEditText.getText().toString();

                    if(password.length() > 0) {
                        // Plain String.equals against the stored password, so the typed text must
                        // match exactly, case included.
                        if(password.equals(player.password)) {
                            // The pending score gets its owner and date only after the password
                            // matches, so a failed attempt leaves both fields untouched.
                            QuizActivity.hiScore.player = player.id;
                            QuizActivity.hiScore.date = DateTool
                                    .getCurrentDate();
                            boolean success = QuizActivity.hiScore
                                    .addToDB(dbHelper);

                            if (success) {
                                Toast.makeText(PlayerEditorExistingActivity.this,
                                        "Score saved!",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(PlayerEditorExistingActivity.this,
                                        "Error: Score not saved!",
                                        Toast.LENGTH_SHORT).show();
                            }

                            // Both toasts fall through to here, so a failed save still leaves this
                            // screen and the score is not offered again from it.
                            Intent intent = new Intent(PlayerEditorExistingActivity.this,
                                    QuizMakerActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(PlayerEditorExistingActivity.this);
                            dialog.setTitle("Error");
                            dialog.setMessage("Invalid password!");
                            // The listener is empty: OK only dismisses the dialog, and the user
                            // stays here to correct the password.
                            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dlg, int whichButton) {

                                }
                            });
                            // Cancelable, so Back or a tap outside also dismisses it without
                            // leaving the screen.
                            dialog.setCancelable(true);
                            dialog.create();
                            dialog.show();
                        }
                    }
                    else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(PlayerEditorExistingActivity.this);
                        dialog.setTitle("Error");
                        dialog.setMessage("Please enter password!");
                        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dlg, int whichButton) {

                            }
                        });
                        dialog.setCancelable(true);
                        dialog.create();
                        dialog.show();
                    }
                }
                else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(PlayerEditorExistingActivity.this);
                    dialog.setTitle("Error");
                    dialog.setMessage("Invalid player name!");
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int whichButton) {

                        }
                    });
                    dialog.setCancelable(true);
                    dialog.create();
                    dialog.show();
                }
            }
        });

       cancelButton = (Button)findViewById(R.id.cancelButton);
       cancelButton.setTypeface(font);
       cancelButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               goBack();
           }
       });
    }

    /**
     * Back behaves like Cancel and returns to SaveScoreActivity.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Starts a fresh SaveScoreActivity and finishes this one, so this screen is not kept below it.
     */
    private void goBack() {
        Intent intent = new Intent(PlayerEditorExistingActivity.this,
                SaveScoreActivity.class);
        startActivity(intent);
        finish();
    }
}
