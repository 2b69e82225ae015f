/*
 * Lets the player choose what happens to the score of a finished quiz: attach it to an existing
 * player, create a new player, or discard it. Each choice hands off to another screen and finishes
 * this one. Settings pass through static fields rather than Intent extras. QuizActivity.hiScore
 * holds the pending score and is cleared only on the discard path. The existing-player option
 * appears only when the database already holds at least one player.
 */
package lanviro.quizmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import lanviro.quizmaker.editor.PlayerEditorActivity;
import lanviro.quizmaker.editor.PlayerEditorExistingActivity;
import lanviro.quizmaker.model.Player;

public class SaveScoreActivity extends Activity {

    private TextView titleTextView;

    private Button existingPlayerButton;
    private Button newPlayerButton;
    private Button exitButton;

    private DBHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_score);

        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "Fonts/PoetsenOne-Regular.ttf");

        // The helper is used here only to read the player list for the button check.
        dbHelper = new DBHelper(this);

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setTypeface(typeface);

        List<Player> players = dbHelper.getPlayers();

        existingPlayerButton = (Button) findViewById(R.id.existingPlayerButton);
        // With no stored players there is nothing to pick, so the button is set to GONE rather
        // than merely hidden, and it takes no space in the layout.
        if (players.size() > 0) {
            existingPlayerButton.setTypeface(typeface);
            existingPlayerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SaveScoreActivity.this, PlayerEditorExistingActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            existingPlayerButton.setVisibility(View.GONE);
        }

        newPlayerButton = (Button) findViewById(R.id.newPlayerButton);
        newPlayerButton.setTypeface(typeface);
        newPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor in create mode and tells it to come back here. The Intent
                // carries no extras, so these static fields are the only state passed and must be
                // set before startActivity.
                PlayerEditorActivity.edit = false;
                PlayerEditorActivity.back = PlayerEditorActivity.BACK_SAVE_SCORE;

                Intent intent = new Intent(SaveScoreActivity.this, PlayerEditorActivity.class);
                startActivity(intent);
                finish();
            }
        });

        exitButton = (Button) findViewById(R.id.exitButton);
        exitButton.setTypeface(typeface);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(SaveScoreActivity.this);
                dialog.setTitle("Confirm Exit");
                dialog.setMessage("Score will not be saved. Do you want to continue?");
                // Not cancelable, so the dialog closes only through Yes or No, not by tapping
                // outside it or pressing back.
                dialog.setCancelable(false);
                dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dropping the pending score before leaving is what makes the warning
                        // hold; the quiz result is gone from this point.
                        QuizActivity.hiScore = null;
                        Intent intent = new Intent(SaveScoreActivity.this, QuizMakerActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                // No only dismisses the dialog, leaving the user on this screen with the score
                // still pending.
                dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.create();
                dialog.show();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Back reopens the result screen as a new activity and finishes this one, leaving the
        // pending score untouched.
        Intent intent = new Intent(SaveScoreActivity.this, ResultActivity.class);
        startActivity(intent);
        finish();
    }
}
