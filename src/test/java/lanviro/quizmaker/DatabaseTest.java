/*
 * Tests three screens opened from main menu entries 6, 7 and 8: backup, delete and restore of the
 * database; the ten database counts; and the about screen. Each test seeds data through QuizData,
 * then checks the toasts, the list rows and the database contents.
 */
package lanviro.quizmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import lanviro.quizmaker.model.Answer;

/**
 * Jobs 13 to 15: backup, restore and delete of the database, its counts, and the about screen.
 */
public class DatabaseTest extends AppTest {

    /**
     * A new instance is made for each test. Its db is used both to seed data and to read back what
     * the screens stored.
     */
    private final QuizData data = new QuizData();

    @Test
    public void aBackupIsWrittenRestoredAndTheDataDeleted() {
        int category = data.category("Capitals", "", false);
        data.question(category, "Capital of France?", 1, null, "Paris", true);

        // Before any backup the last-backup label is hidden.
        Activity screen = menuEntry(6);
        assertEquals(View.GONE, screen.findViewById(R.id.lastBackupTextView).getVisibility());
        click(screen, R.id.backupButton);
        // The expected path holds today's date from DateTool. The same relative path is later
        // found again under external storage for the restore.
        String backup = "Quiz Maker/Backup/Database " + DateTool.getCurrentDate() + ".db";
        assertEquals("Database file saved on: " + backup, ShadowToast.getTextOfLatestToast());
        assertEquals("Last backup: " + DateTool.getCurrentDate(), text(screen, R.id.lastBackupTextView));

        click(screen, R.id.deleteButton);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Database deleted!", ShadowToast.getTextOfLatestToast());
        assertTrue(data.db.getCategories().isEmpty());
        // Deleting the database hides the last-backup label again.
        assertEquals(View.GONE, screen.findViewById(R.id.lastBackupTextView).getVisibility());

        click(screen, R.id.restoreButton);
        // The restore reads back the file that the backup wrote, so the deleted category and
        // answer come back.
        pick(screen, new File(Environment.getExternalStorageDirectory(), backup));
        assertEquals("Database file loaded!", ShadowToast.getTextOfLatestToast());
        assertEquals("Capitals", data.db.getCategories().get(0).name);
        assertEquals("Paris", data.db.getQuestions(category).get(0).answers.get(0).text);
    }

    @Test
    public void databaseInfoShowsTheTenCounts() {
        int category = data.category("Capitals", "", false);
        // The first question has 2 answers and the second has 1, which makes "Total answers: 3".
        // The PNG of the second question is the single file counted.
        data.question(category, "Capital of France?", 1, null, "Paris", true, "Rome", false);
        data.question(category, "Which picture?", 2, QuizData.png(2, 2), "This", true);
        data.db.addPlayer("Ann", "pw", DateTool.getCurrentDate());

        Activity screen = menuEntry(7);
        String[] expected = {"Total categories: 1", "Total questions: 2", "Total question types: 3",
                "Total answers: 3", "Total answer types: 3", "Total score items: 0", "Total hiscore items: 0",
                "Total players: 1", "Total files: 1", "Total file types: 2"};
        assertEquals(expected.length, list(screen).getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], rowText(screen, i, R.id.text1));
        }
        // An answer is found by its own id
        Answer rome = data.db.getQuestions(category).get(0).answers.get(1);
        assertEquals("Rome", data.db.getAnswer(rome.id).text);
    }

    @Test
    public void aboutProgramShowsTheAppAndBackReturnsToTheMenu() {
        Activity screen = menuEntry(8);
        assertEquals("Application: Quiz Maker", rowText(screen, 0, R.id.text1));
        // The value shown is the versionName read from the package info.
        assertEquals("Version: 1.0", rowText(screen, 1, R.id.text1));
        screen.onBackPressed();
        assertOpened(screen, QuizMakerActivity.class);
        // isFinishing shows that back also finished the about screen after starting the menu.
        assertTrue(screen.isFinishing());
    }
}
