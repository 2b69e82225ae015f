/*
 * Base class for Robolectric tests that move through the app's screens. Helpers start a screen and
 * follow the intent it started. Other helpers click views, list items and buttons inside adapter
 * rows, answer the latest AlertDialog, and return a file to a picker as a content Uri. Most click
 * helpers then idle the main looper, so posted work runs before the next assertion. The class is
 * abstract, so only its subclasses run as tests.
 */
package lanviro.quizmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipDescription;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLConnection;

/**
 * Drives the app's screens as a person would: each screen is opened from the intent that the
 * screen before it started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Gives every data source an empty MediaInfo, so ShadowMediaPlayer has info for any file the
     * tests pick.
     */
    @Before
    public void knowAllMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
    }

    static <T extends Activity> T start(Class<T> activityClass) {
        // setup() runs the full create, start and resume lifecycle, so views and listeners exist
        // before the test touches them.
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    /** Opens the screen that the given one started last. */
    static Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so calling it again returns the
        // one started before.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return open(intent);
    }

    static Activity open(Intent intent) {
        try {
            // The class is taken from the intent's component. The same intent is handed to
            // buildActivity, so the new screen sees its extras through getIntent().
            Class<? extends Activity> activityClass =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(activityClass, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the main menu and the screen of its entry at the given position. */
    static Activity menuEntry(int position) {
        QuizMakerActivity menu = start(QuizMakerActivity.class);
        clickItem(menu, position);
        return next(menu);
    }

    /**
     * Runs the tasks queued on the main looper, such as dialog dismissals and posted list updates.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Does not idle, unlike click. Any listener work waits for the next click or idle.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.listView);
    }

    static void clickItem(Activity activity, int position) {
        shadowOf(list(activity)).performItemClick(position);
        idle();
    }

    /** A row as the list's adapter makes it, with its listeners. */
    static View row(Activity activity, int position) {
        ListView listView = list(activity);
        // A null convertView makes the adapter build a fresh row with its listeners. Each call
        // returns a new view, so clicks on it act like clicks on that list row.
        return listView.getAdapter().getView(position, null, listView);
    }

    static String rowText(Activity activity, int position, int id) {
        return ((TextView) row(activity, position).findViewById(id)).getText().toString();
    }

    static void clickInRow(Activity activity, int position, int id) {
        row(activity, position).findViewById(id).performClick();
        idle();
    }

    static AlertDialog dialog() {
        // If one dialog opens another, this returns the newer one, such as the "Wrong password!"
        // dialog after a password prompt.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    static String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Types into the dialog's text field, then presses the button. */
    static void answerDialog(String input, int button) {
        AlertDialog dialog = dialog();
        if (input != null) {
            ((EditText) shadowOf(dialog).getView()).setText(input);
        }
        dialog.getButton(button).performClick();
        idle();
    }

    static void pressDialog(int button) {
        answerDialog(null, button);
    }

    static void assertOpened(Activity from, Class<?> expected) {
        // peekNextStartedActivity leaves the intent in place, unlike next.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /**
     * Hands the file to the picker that the screen started, as a content Uri, as pickers do. The
     * picker must offer the file's type.
     */
    static void pick(Activity activity, File file) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A chooser holds the real request in EXTRA_INTENT. A direct request is used as it is.
        Intent picker = request.hasExtra(Intent.EXTRA_INTENT) ? request.getParcelableExtra(Intent.EXTRA_INTENT) : request;
        String type = URLConnection.guessContentTypeFromName(file.getName());
        assertTrue("the picker does not offer " + file.getName(), ClipDescription.compareMimeTypes(
                type != null ? type : "application/octet-stream", picker.getType()));
        // The file name is Uri-encoded, so names with spaces, such as "Database 2024-01-01.db",
        // still form a valid path.
        Uri uri = Uri.parse("content://lanviro.quizmaker.test/" + Uri.encode(file.getName()));
        try {
            shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
        } catch (FileNotFoundException e) {
            throw new AssertionError(e);
        }
        // Delivers the Uri to the screen's onActivityResult with RESULT_OK, as a real picker
        // would.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }
}
