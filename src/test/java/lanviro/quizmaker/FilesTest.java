/*
 * Tests importing quiz categories from JSON and XML files and exporting a category to HTML-JS,
 * JSON, PDF, TXT and XML, driving the app's screens under Robolectric through the AppTest helpers.
 * importFile writes a fixture into a temporary file and feeds it to the import screen. describe
 * then flattens each stored category and its questions into text, which is compared with CAPITALS
 * and MATH. exportFirst and export go through the export screen and the category's password dialog
 * and find the written file under external storage. The JSON and XML exports are read back through
 * importFile, so the two halves check each other.
 */
package lanviro.quizmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import lanviro.quizmaker.model.Answer;
import lanviro.quizmaker.model.Category;
import lanviro.quizmaker.model.Question;

/**
 * Jobs 11 and 12: quizzes imported from and exported to files.
 */
public class FilesTest extends AppTest {

    /**
     * A fresh directory is made before each test and removed after it, so files written by
     * importFile do not carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The app's database helper, used both to seed categories and to read back what an import
     * stored.
     */
    private final QuizData data = new QuizData();

    /**
     * Two categories: Capitals, with a password required at start and two questions, and Math,
     * with both shuffle flags set. Answers without a correct key and a category without a password
     * key exercise the importer's defaults.
     */
    private static final String JSON = "[{\"category\":\"Capitals\",\"password\":\"pw\",\"passwordForStart\":true,"
            + "\"questions\":[{\"question\":\"Capital of France?\",\"answers\":[{\"answer\":\"Paris\",\"correct\":true},"
            + "{\"answer\":\"Rome\"}]},{\"question\":\"Capital of Peru?\",\"answers\":[{\"answer\":\"Lima\",\"correct\":true}]}]},"
            + "{\"category\":\"Math\",\"shuffleQuestions\":true,\"shuffleAnswers\":true,"
            + "\"questions\":[{\"question\":\"2+2?\",\"answers\":[{\"answer\":\"4\",\"correct\":true},{\"answer\":\"5\"}]}]}]";

    /**
     * The same two categories as JSON, held in attributes instead of keys, so both formats must
     * yield the same CAPITALS and MATH descriptions.
     */
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><categories>"
            + "<category name=\"Capitals\" password=\"pw\" passwordForStart=\"true\">"
            + "<question text=\"Capital of France?\"><answer text=\"Paris\" correct=\"true\" /><answer text=\"Rome\" /></question>"
            + "<question text=\"Capital of Peru?\"><answer text=\"Lima\" correct=\"true\" /></question></category>"
            + "<category name=\"Math\" shuffleQuestions=\"true\" shuffleAnswers=\"true\">"
            + "<question text=\"2+2?\"><answer text=\"4\" correct=\"true\" /><answer text=\"5\" /></question></category>"
            + "</categories>";

    /** Picks the format on the import screen and hands it the file. */
    private Activity importFile(int format, String content) throws Exception {
        // newFile gives each call its own empty file in the temporary folder.
        File file = folder.newFile();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        // Main menu entry 4 opens the import screen; its list position picks the format, 0 for
        // JSON and 1 for XML as these tests use it.
        Activity fileManager = menuEntry(4);
        clickItem(fileManager, format);
        // The file is delivered as the document chosen for the screen, which then parses and
        // stores it.
        pick(fileManager, file);
        // The screen is returned so callers can check what it opened next and whether it is
        // finishing.
        return fileManager;
    }

    /** A category with its questions and answers as text, for comparing. */
    private String describe(Category category) {
        // Fields are joined by single spaces, so an empty password shows as two spaces; Capitals
        // gives "Capitals pw true false false".
        String text = category.name + " " + category.password + " " + category.passwordForStart + " "
                + category.shuffleQuestions + " " + category.shuffleAnswers;
        // Questions are read back from the database by category id, so the text reflects what was
        // stored, in the order getQuestions returns it.
        for (Question question : data.db.getQuestions(category.id)) {
            text += "\n" + question.text + " " + question.questionType;
            for (Answer answer : question.answers) {
                // Each answer adds its text and correct flag in brackets after its question's text
                // and type.
                text += " [" + answer.text + " " + answer.correct + "]";
            }
        }
        return text;
    }

    /**
     * Rome had no correct key and Capitals no shuffle keys, so all of these read as false; both
     * questions are of type 1.
     */
    private static final String CAPITALS = "Capitals pw true false false"
            + "\nCapital of France? 1 [Paris true] [Rome false]\nCapital of Peru? 1 [Lima true]";
    /**
     * Math had no password key, which leaves an empty password between the two spaces, and
     * passwordForStart reads false.
     */
    private static final String MATH = "Math  false true true\n2+2? 1 [4 true] [5 false]";

    @Test
    public void jsonAndXmlFilesAreImportedAndPlayable() throws Exception {
        // JSON is imported first and XML second into the same database, so the second round adds
        // two more categories rather than replacing the first two.
        for (int format = 0; format < 2; format++) {
            Activity fileManager = importFile(format, format == 0 ? JSON : XML);
            // Each import reports how many categories it added and then returns to the main
            // screen.
            assertEquals("Total categories imported: 2", ShadowToast.getTextOfLatestToast());
            assertOpened(fileManager, QuizMakerActivity.class);
            List<Category> categories = data.db.getCategories();
            // The count is 2 after the JSON round and 4 after the XML round.
            assertEquals(2 * (format + 1), categories.size());
            assertEquals(CAPITALS, describe(categories.get(0)));
            // Index 0 stays the first import's Capitals, while the last entry is the latest
            // import's Math.
            assertEquals(MATH, describe(categories.get(categories.size() - 1)));
        }

        Activity quizCategories = menuEntry(0);
        // The quiz list now holds Capitals, Math, Capitals, Math, so position 3 is the Math read
        // from XML. Math shuffles its questions, but with one question the first one shown is
        // still 2+2?.
        clickItem(quizCategories, 3);
        Activity quiz = next(quizCategories);
        assertEquals("2+2?", text(quiz, R.id.questionTextView));
    }

    @Test
    public void aMalformedFileStoresNothing() throws Exception {
        // JSON and XML each cut short by five characters, plus a single JSON object where an array
        // of categories is expected; i % 2 sends them to formats 0, 1 and 0.
        String[] contents = {JSON.substring(0, JSON.length() - 5), XML.substring(0, XML.length() - 5), "{\"category\":\"Capitals\"}"};
        for (int i = 0; i < contents.length; i++) {
            Activity fileManager = importFile(i % 2, contents[i]);
            // After a failed import, the screen asks for another file with ACTION_GET_CONTENT and
            // stays open instead of returning to the main menu.
            assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(fileManager).getNextStartedActivity().getAction());
            assertFalse(fileManager.isFinishing());
        }
        // The cut JSON still holds the whole Capitals category, so an empty database shows that
        // nothing from a failed file is kept.
        assertTrue(data.db.getCategories().isEmpty());
    }

    /** Exports the first category in the given format and returns the export screen. */
    private Activity exportFirst(int format) {
        // Main menu entry 5 opens the export screen; its format positions follow the folders array
        // of anExportThatCannotBeWrittenIsNotReportedAsSaved.
        Activity fileManager = menuEntry(5);
        clickItem(fileManager, format);
        Activity exportScreen = next(fileManager);
        // Position 0 is the first category, which callers make the imported Capitals, so the
        // password dialog is answered with "pw".
        clickItem(exportScreen, 0);
        answerDialog("pw", DialogInterface.BUTTON_POSITIVE);
        return exportScreen;
    }

    /** Exports the first category in the given format and returns the file. */
    private File export(int format, String folderName, String extension) {
        assertOpened(exportFirst(format), QuizMakerActivity.class);
        // The file is named "Quiz Maker" with the format's extension, inside a folder named after
        // the format; format 3 writes Quiz Maker/TXT/Quiz Maker.txt.
        File file = new File(Environment.getExternalStorageDirectory(), "Quiz Maker/" + folderName + "/Quiz Maker." + extension);
        assertTrue(file.isFile());
        return file;
    }

    @Test
    public void aCategoryIsExportedToEachFormat() throws Exception {
        importFile(0, JSON);

        String html = new String(Files.readAllBytes(export(0, "HTML-JS", "html").toPath()), StandardCharsets.UTF_8);
        // The HTML export builds the questions as script calls that carry each answer's correct
        // flag.
        assertTrue(html.contains("questions.push(new Question(\"Capital of France?\", [new Answer(\"Paris\", true), "
                + "new Answer(\"Rome\", false)]));"));
        String text = new String(Files.readAllBytes(export(3, "TXT", "txt").toPath()), StandardCharsets.UTF_8);
        // Plain text lists the category, then numbered questions with tab-indented numbered
        // answers, without correct flags and with no trailing newline.
        assertEquals("Capitals\n\n1: Capital of France?\n\t1: Paris\n\t2: Rome\n\n2: Capital of Peru?\n\t1: Lima", text);
        byte[] pdf = Files.readAllBytes(export(2, "PDF", "pdf").toPath());
        // Only the four-byte PDF header is checked.
        assertArrayEquals("%PDF".getBytes(StandardCharsets.US_ASCII), Arrays.copyOf(pdf, 4));

        File json = export(1, "JSON", "json");
        File xml = export(4, "XML", "xml");
        // Clearing the database before each re-import makes index 0 the category just read back,
        // which must match CAPITALS, password and correct flags included.
        data.db.deleteDatabase();
        importFile(0, new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8));
        assertEquals(CAPITALS, describe(data.db.getCategories().get(0)));
        data.db.deleteDatabase();
        importFile(1, new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8));
        assertEquals(CAPITALS, describe(data.db.getCategories().get(0)));
    }

    @Test
    public void anExportThatCannotBeWrittenIsNotReportedAsSaved() throws Exception {
        importFile(0, JSON);
        String[] folders = {"HTML-JS", "JSON", "PDF", "TXT", "XML"};
        for (int format = 0; format < folders.length; format++) {
            // A file stands where the format's folder should be
            File blocked = new File(Environment.getExternalStorageDirectory(), "Quiz Maker/" + folders[format]);
            // Only the Quiz Maker parent is made a directory; the format's own path then becomes a
            // plain file, so the export cannot create its folder.
            blocked.getParentFile().mkdirs();
            assertTrue(blocked.createNewFile());
            int toasts = ShadowToast.shownToastCount();
            Activity exportScreen = exportFirst(format);
            // A failed export may show no toast at all; the folder name labels which format broke
            // the check.
            assertEquals(folders[format], toasts, ShadowToast.shownToastCount());
            // The export screen stays open rather than returning to the main screen.
            assertFalse(exportScreen.isFinishing());
        }
    }

    @Test
    public void aCategoryWithoutQuestionsIsNotExported() {
        data.category("Empty", "", false);
        Activity fileManager = menuEntry(5);
        // Position 3 is TXT.
        clickItem(fileManager, 3);
        Activity exportScreen = next(fileManager);
        clickItem(exportScreen, 0);
        // The category without questions is refused with a message before any password or file
        // step.
        assertEquals("No questions!", dialogMessage());
        // The TXT folder does not even exist, so no file work was started.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Quiz Maker/TXT").exists());
    }
}
