/*
 * Tests the players screen on main menu entry 3 and the player editor it opens. fill types a name,
 * a password and a confirmation, then presses OK. The first test follows each started screen with
 * next through adding two players, editing one behind its password, searching, and deleting one
 * together with its hi-scores. The second test keeps one editor open through every refused input.
 */
package lanviro.quizmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import org.junit.Test;

import lanviro.quizmaker.file.data.HiScore;
import lanviro.quizmaker.file.data.Score;

/**
 * Job 8: players are added, edited behind their password, searched and deleted.
 */
public class PlayersTest extends AppTest {

    private final QuizData data = new QuizData();

    /**
     * The confirmation is a separate argument so that a mismatch can be typed.
     */
    private static void fill(Activity editor, String name, String password, String confirm) {
        type(editor, R.id.nameEditText, name);
        type(editor, R.id.passwordEditText, password);
        type(editor, R.id.confirmPasswordEditText, confirm);
        click(editor, R.id.okButton);
    }

    @Test
    public void playersAreAddedEditedSearchedAndDeletedWithTheirHiScores() {
        Activity players = menuEntry(3);
        // With no players, the list shows its empty-text view.
        assertTrue(players.findViewById(R.id.noPlayersTextView).isShown());
        click(players, R.id.addPlayerButton);
        Activity editor = next(players);
        fill(editor, "Ann", "pw", "pw");
        players = next(editor);
        click(players, R.id.addPlayerButton);
        editor = next(players);
        fill(editor, "Bob", "bob", "bob");
        players = next(editor);
        // The first count is the players shown, the second all stored players.
        assertEquals("Total players: 2 of 2", text(players, R.id.totalPlayersTextView));
        // Row 0 is Ann, registered with today's date.
        assertEquals("Registration date: " + DateTool.getCurrentDate(), rowText(players, 0, R.id.text2));

        // Ann's row opens only with Ann's password, so Bob's is refused and the list stays open.
        clickInRow(players, 0, R.id.editButton);
        answerDialog("bob", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Wrong password!", dialogMessage());
        clickInRow(players, 0, R.id.editButton);
        answerDialog("pw", DialogInterface.BUTTON_POSITIVE);
        editor = next(players);
        assertEquals("Ann", text(editor, R.id.nameEditText));
        // Renaming and changing the password updates Ann's record, so it is then found as Anna
        // with the new password.
        fill(editor, "Anna", "pw2", "pw2");
        players = next(editor);
        assertEquals("pw2", data.db.getPlayer("Anna").password);

        // "nna" matches inside "Anna" but not "Bob", which leaves one of two.
        type(players, R.id.searchEditText, "nna");
        click(players, R.id.searchButton);
        assertEquals("Total players: 1 of 2", text(players, R.id.totalPlayersTextView));
        assertEquals("Anna", rowText(players, 0, R.id.text1));

        // A hi-score with one correct score is stored directly for Anna, so the delete can be seen
        // to take it along.
        int category = data.category("Capitals", "", false);
        int question = data.question(category, "Capital of France?", 1, null, "Paris", true);
        HiScore hiScore = new HiScore(category, data.db.getPlayer("Anna").id, DateTool.getCurrentDate());
        hiScore.scores.add(new Score(0, question, true));
        assertTrue(hiScore.addToDB(data.db));

        clickInRow(players, 0, R.id.deleteButton);
        assertEquals("Are you sure you want to delete player \"Anna\"?", dialogMessage());
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(data.db.getPlayer("Anna"));
        // The database held only Anna's hi-score, so an empty list shows it went with her.
        assertEquals(0, data.db.getHiScores(players).size());
        // The reloaded list still applies the "nna" search, so Bob counts in the total but is not
        // shown.
        assertEquals("Total players: 0 of 1", text(next(players), R.id.totalPlayersTextView));
    }

    @Test
    public void theEditorRefusesEmptyFieldsAMismatchAndATakenName() {
        // Ann exists beforehand so that her name counts as taken.
        data.db.addPlayer("Ann", "pw", DateTool.getCurrentDate());
        Activity players = menuEntry(3);
        click(players, R.id.addPlayerButton);
        Activity editor = next(players);

        // Each refused input only shows a dialog, so the same editor gets the next attempt; the
        // order tried is name, password, confirmation, then uniqueness.
        fill(editor, "", "pw", "pw");
        assertEquals("Please enter player name!", dialogMessage());
        fill(editor, "Bob", "", "");
        assertEquals("Please enter password!", dialogMessage());
        fill(editor, "Bob", "pw", "wp");
        assertEquals("Password does not match the confirm password!", dialogMessage());
        fill(editor, "Ann", "pw", "pw");
        assertEquals("Player name already exists!", dialogMessage());
        // Only the seeded Ann was stored.
        assertEquals(1, data.db.getPlayers().size());
    }
}
