/*
 * Checks the start screen and the main menu through the click, start and assert helpers inherited
 * from AppTest. The first test follows the start screen's link and its enter button. The second
 * walks the menu entries by position, pairing position i with the activity class at index i of its
 * array.
 */
package lanviro.quizmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import lanviro.quizmaker.editor.QuizEditorActivity;
import lanviro.quizmaker.file.FileManagerActivity;

public class StartAndMenuTest extends AppTest {

    @Test
    public void enterOpensTheMainMenuAndTheLinkABrowser() {
        StartActivity start = start(StartActivity.class);
        click(start, R.id.linkTextView);
        // getNextStartedActivity takes intents in the order they were started, so the link's
        // intent has to be read before the enter click starts the menu.
        Intent browser = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());

        click(start, R.id.enterButton);
        assertOpened(start, QuizMakerActivity.class);
        // isFinishing is true only if the start screen closed itself when it opened the menu.
        assertTrue(start.isFinishing());
        assertEquals(10, list(next(start)).getCount());
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        // Positions 4 and 5 both expect FileManagerActivity.
        Class<?>[] screens = {CategoriesActivity.class, QuizEditorActivity.class, HiScoreActivity.class,
                PlayerManagerActivity.class, FileManagerActivity.class, FileManagerActivity.class,
                BackupAndRestoreActivity.class, DatabaseInfoActivity.class, AboutProgramActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // A new menu is built on each pass, so every click starts from a freshly created
            // screen.
            QuizMakerActivity menu = start(QuizMakerActivity.class);
            clickItem(menu, i);
            assertOpened(menu, screens[i]);
            next(menu);
        }
    }
}
