/*
 * Creates or edits a player's name and password and, in save-score mode, attaches the finished
 * quiz's score to that player. Three static fields set by the caller choose the mode: edit picks
 * update or add, player is the id being edited, and back picks where the screen ends up. The OK
 * handler checks in a fixed order that the name is not empty, that the password is not empty, that
 * the name is free or already belongs to the edited player, and that the two passwords match. Any
 * failed check shows an error dialog and writes nothing. On success the screen either returns
 * through goBack, or, when back is BACK_SAVE_SCORE, stores the score through saveScore and opens
 * the main screen.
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
import lanviro.quizmaker.PlayerManagerActivity;
import lanviro.quizmaker.QuizActivity;
import lanviro.quizmaker.QuizMakerActivity;
import lanviro.quizmaker.R;
import lanviro.quizmaker.SaveScoreActivity;
import lanviro.quizmaker.model.Player;

public class PlayerEditorActivity extends Activity {

    /**
     * The two values for back; goBack's switch handles only these.
     */
    public static final int BACK_PLAYERS = 0;
    public static final int BACK_SAVE_SCORE = 1;

    private DBHelper dbHelper;

    private TextView titleTextView;
    private TextView nameTextView;
    private TextView passwordTextView;
    private TextView confirmPasswordTextView;

    private EditText nameEditText;
    private EditText passwordEditText;
    private EditText confirmPasswordEditText;

    private Button okButton;
    private Button cancelButton;

    /**
     * Mode flag, read in onCreate to fill in the fields and in the OK handler to choose between
     * update and add; as a static field it keeps its last value, so the caller sets it each time.
     */
    public static boolean edit;
    /**
     * Chooses both where goBack leads and whether a successful OK saves the quiz score.
     */
    public static int back;

    /**
     * Id of the edited player; used only when edit is true.
     */
    public static int player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_editor);
        Typeface font = Typeface.createFromAsset(this.getApplicationContext().getAssets(), "Fonts/PoetsenOne-Regular.ttf");
        dbHelper = new DBHelper(this);
        // title textview
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setTypeface(font);
        // name textview
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        nameTextView.setTypeface(font);
        // name edittext
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        // password textview
        passwordTextView = (TextView) findViewById(R.id.passwordTextView);
        passwordTextView.setTypeface(font);
        // password edittext
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        // confirm password textview
        confirmPasswordTextView = (TextView) findViewById(R.id.confirmPasswordTextView);
        confirmPasswordTextView.setTypeface(font);
        // confirm password edittext
        confirmPasswordEditText = (EditText) findViewById(R.id.confirmPasswordEditText);
        // ok button
        okButton = (Button) findViewById(R.id.okButton);
        okButton.setTypeface(font);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = nameEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                String confirmPassword = confirmPasswordEditText.getText().toString();
                // Because the checks are nested, only the first rule that fails is reported; for
                // example an empty name with an empty password shows only "Please enter player
                // name!".
                if (name.length() > 0) {
                    if (password.length() > 0) {
                        if (edit) {
                            // The lookup by name decides whether the name is in use: null means no
                            // player has it, so the rename may go ahead.
                            Player p = dbHelper.getPlayer(name);
                            if (p == null) {
                                if (password.equals(confirmPassword)) {
                                    // Here the update is written before the save-score check, so
                                    // the new name and password are stored in both modes.
                                    dbHelper.updatePlayer(player, name, password);
                                    // In save-score mode the score is stored under the renamed player
                                    if (back == BACK_SAVE_SCORE) {
                                        saveScore(player);
                                    } else {
                                        goBack();
                                    }
                                } else {
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(PlayerEditorActivity.this);
                                    dialog.setTitle("Error");
                                    dialog.setMessage("Password does not match the confirm password!");
                                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    dialog.setCancelable(true);
                                    dialog.create();
                                    dialog.show();
                                }
                            } else {
                                // The name found belongs to the edited player itself, meaning the
                                // name was left unchanged.
                                if (p.id == player) {
                                    if (password.equals(confirmPassword)) {
                                        // In save-score mode with an unchanged name, updatePlayer
                                        // is not called, so an edited password is not stored; only
                                        // the score is saved for that id.
                                        if (back == BACK_SAVE_SCORE) {
                                            saveScore(p.id);
                                        } else {
                                            // In list mode the update is written even though the
                                            // name is the same, so a changed password is kept.
                                            dbHelper.updatePlayer(player, name, password);
                                            goBack();
                                        }
                                    } else {
                                        AlertDialog.Builder dialog = new AlertDialog.Builder(PlayerEditorActivity.this);
                                        dialog.setTitle("Error");
                                        dialog.setMessage("Password does not match the confirm password!");
                                        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        dialog.setCancelable(true);
                                        dialog.create();
                                        dialog.show();
                                    }
                                } else {
                                    // The name belongs to a different player, so nothing is
                                    // written and the user stays on the screen.
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(PlayerEditorActivity.this);
                                    dialog.setTitle("Error");
                                    dialog.setMessage("Player name already exists!");
                                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    dialog.setCancelable(true);
                                    dialog.create();
                                    dialog.show();
                                }
                            }
                        } else {
                            // When adding, the name must not be in use yet; a match of any player
                            // blocks the add.
                            Player p = dbHelper.getPlayer(name);
                            if (p == null) {
                                if (password.equals(confirmPassword)) {
                                    if (back == BACK_SAVE_SCORE) {
                                        // The save-score path uses the four-argument addPlayer
                                        // with false, then reads the new player back by name to
                                        // get the id that saveScore needs.
                                        dbHelper.addPlayer(name, password, DateTool.getCurrentDate(), false);
                                        p = dbHelper.getPlayer(name);
                                        saveScore(p.id);
                                    } else {
                                        // The list path uses the three-argument addPlayer and
                                        // needs no id, so the player is not read back.
                                        dbHelper.addPlayer(name, password, DateTool.getCurrentDate());
                                        goBack();
                                    }
                                } else {
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(PlayerEditorActivity.this);
                                    dialog.setTitle("Error");
                                    dialog.setMessage("Password does not match the confirm password!");
                                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    dialog.setCancelable(true);
                                    dialog.create();
                                    dialog.show();
                                }
                            } else {
                                AlertDialog.Builder dialog = new AlertDialog.Builder(PlayerEditorActivity.this);
                                dialog.setTitle("Error");
                                dialog.setMessage("Player name already exists!");
                                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                dialog.setCancelable(true);
                                dialog.create();
                                dialog.show();
                            }
                        }
                    } else {
                        // An empty password is refused in both add and edit mode, before the name
                        // lookup takes place.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(PlayerEditorActivity.this);
                        dialog.setTitle("Error");
                        dialog.setMessage("Please enter password!");
                        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        dialog.setCancelable(true);
                        dialog.create();
                        dialog.show();
                    }
                } else {
                    // An empty name is checked first of all, so no other dialog appears until a
                    // name is given.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(PlayerEditorActivity.this);
                    dialog.setTitle("Error");
                    dialog.setMessage("Please enter player name!");
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.setCancelable(true);
                    dialog.create();
                    dialog.show();
                }
            }
        });
        // cancel button
        cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setTypeface(font);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Fields are filled only after the listeners are set up; getPlayer's result is used
        // without a null check, so player must be the id of an existing player.
        if (edit) {
            Player p = dbHelper.getPlayer(player);
            nameEditText.setText(p.name);
            passwordEditText.setText(p.password);
            // The confirm field gets the stored password too, so saving without touching the
            // passwords passes the match check.
            confirmPasswordEditText.setText(p.password);
        }
    }

    @Override
    public void onBackPressed() {
        // Back takes the same route as Cancel, so the screen chosen by back is started instead of
        // simply returning.
        goBack();
    }

    private void goBack() {
        Intent intent = null;
        // back must be one of the two constants, since for any other value intent stays null when
        // it is passed to startActivity.
        switch (back) {
            case BACK_PLAYERS:
                PlayerManagerActivity.search = "";
                // PlayerManagerActivity reads these static fields, so the search is cleared and
                // the players are reloaded before it starts.
                PlayerManagerActivity.players = dbHelper.getPlayers();
                intent = new Intent(this, PlayerManagerActivity.class);
                break;
            case BACK_SAVE_SCORE:
                // Returning to the save score screen writes nothing and passes no data.
                intent = new Intent(this, SaveScoreActivity.class);
                break;
        }
        startActivity(intent);
        // finish takes this editor off the back stack, so back from the next screen does not land
        // here.
        finish();
    }

    /**
     * Stores the quiz's score under the given player and goes to the main screen. addToDB returns
     * false when the score could not be stored, and only the toast differs: the app returns to the
     * main screen whether the score was saved or not.
     */
    private void saveScore(int playerId) {
        // The score lives in QuizActivity's static hiScore, which must already hold the finished
        // quiz's result; only its player and date are set here, just before it is stored.
        QuizActivity.hiScore.player = playerId;
        QuizActivity.hiScore.date = DateTool.getCurrentDate();
        if (QuizActivity.hiScore.addToDB(dbHelper)) {
            Toast.makeText(PlayerEditorActivity.this, "Score saved!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(PlayerEditorActivity.this, "Error: Score not saved!", Toast.LENGTH_SHORT).show();
        }
        // The main screen opens whether the score was stored or not; the toast is the only sign of
        // the outcome.
        goToMainActivity();
    }

    private void goToMainActivity() {
        // Going to the main screen and finishing means that after a save, this editor does not
        // lead back to SaveScoreActivity.
        Intent intent = new Intent(this, QuizMakerActivity.class);
        startActivity(intent);
        finish();
    }
}
