/*
 * Tests the quiz editor, reached from main menu entry 1. The first test adds a category with a
 * password, checks the confirm-password error, then searches for it, edits it behind the password
 * and deletes both categories. The second test opens a locked category and adds a question with a
 * picture and answers, one of which has a sound. It then searches, edits and deletes questions,
 * and finally plays the quiz. Files for the pickers are written to a temporary folder. The tall
 * screen qualifier keeps every answer row laid out, so getChildAt can reach it.
 */
package lanviro.quizmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import lanviro.quizmaker.editor.CategoryEditorActivity;
import lanviro.quizmaker.editor.QuestionEditorActivity;
import lanviro.quizmaker.editor.QuestionsEditorActivity;
import lanviro.quizmaker.model.Answer;
import lanviro.quizmaker.model.Category;
import lanviro.quizmaker.model.Question;

/**
 * Jobs 9 and 10: the quiz editor's categories and questions. A tall screen shows every answer row.
 */
@Config(qualifiers = "h2000dp")
public class EditorTest extends AppTest {

    /**
     * Holds the picture and sound files handed to the pickers. JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final QuizData data = new QuizData();

    /** Opens the quiz editor from the main menu and presses one of its buttons. */
    private static Activity quizEditor(int button) {
        // Menu entry 1 is the quiz editor. The button picks the categories editor or the question
        // editor's category chooser.
        Activity quizEditor = menuEntry(1);
        click(quizEditor, button);
        return next(quizEditor);
    }

    /**
     * Fails unless exactly one category remains.
     */
    private static Category only(List<Category> categories) {
        assertEquals(1, categories.size());
        return categories.get(0);
    }

    @Test
    public void categoriesAreAddedEditedSearchedAndDeletedBehindTheirPassword() {
        // Math has no password, so the list holds two categories once Geo is added.
        data.category("Math", "", false);
        Activity categories = quizEditor(R.id.categoriesButton);
        click(categories, R.id.addCategoryButton);
        Activity editor = next(categories);
        type(editor, R.id.nameEditText, "Geo");
        type(editor, R.id.passwordEditText, "pw");
        type(editor, R.id.confirmPasswordEditText, "px");
        // "pw" and "px" differ, so OK shows the mismatch dialog and stores nothing.
        click(editor, R.id.okButton);
        assertEquals("Password does not match the confirm password!", dialogMessage());
        type(editor, R.id.confirmPasswordEditText, "pw");
        // Each click flips an unchecked box to checked, which the assertTrue below confirms for
        // all three.
        click(editor, R.id.passwordForStartCheckBox);
        click(editor, R.id.shuffleQuestionsCheckBox);
        click(editor, R.id.shuffleAnswersCheckBox);
        click(editor, R.id.okButton);
        Category geo = data.db.getCategories().get(0);
        assertEquals("pw", geo.password);
        assertTrue(geo.passwordForStart && geo.shuffleQuestions && geo.shuffleAnswers);
        assertEquals(DateTool.getCurrentDate(), geo.dateCreated);

        categories = next(editor);
        // The lowercase "geo" still finds "Geo", giving 1 match out of the 2 categories.
        type(categories, R.id.searchEditText, "geo");
        click(categories, R.id.searchButton);
        assertEquals("Total categories: 1 of 2", text(categories, R.id.totalCategoriesTextView));
        // Geo has a password, so the edit button first asks for it. "px" fails here.
        clickInRow(categories, 0, R.id.editButton);
        answerDialog("px", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Wrong password!", dialogMessage());
        clickInRow(categories, 0, R.id.editButton);
        answerDialog("pw", DialogInterface.BUTTON_POSITIVE);
        editor = next(categories);
        assertEquals(CategoryEditorActivity.class, editor.getClass());
        assertEquals("Geo", text(editor, R.id.nameEditText));
        assertTrue(((CheckBox) editor.findViewById(R.id.shuffleAnswersCheckBox)).isChecked());
        type(editor, R.id.nameEditText, "Geography");
        // This click flips shuffleAnswers from checked to unchecked, which assertFalse below
        // confirms.
        click(editor, R.id.shuffleAnswersCheckBox);
        click(editor, R.id.okButton);
        assertEquals("Geography", data.db.getCategory(geo.id).name);
        assertFalse(data.db.getCategory(geo.id).shuffleAnswers);

        categories = next(editor);
        assertEquals("Geography", rowText(categories, 0, R.id.text1));
        clickInRow(categories, 0, R.id.deleteButton);
        // Deleting also asks for the password first, and only then shows the confirmation dialog.
        answerDialog("pw", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Are you sure you want to delete category \"Geography\"?", dialogMessage());
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Math", only(data.db.getCategories()).name);
        // The screen restarted after the delete. Math has no password, so its delete goes straight
        // to the confirmation.
        categories = next(categories);
        clickInRow(categories, 0, R.id.deleteButton);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(data.db.getCategories().isEmpty());
    }

    private File file(String name, byte[] bytes) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** The answer rows that the list shows. */
    private static View answerRow(Activity editor, int position) {
        // Idling lets the list lay out its rows. getChildAt counts only visible children, so the
        // first visible position is subtracted.
        idle();
        ListView listView = list(editor);
        return listView.getChildAt(position - listView.getFirstVisiblePosition());
    }

    /** Types an answer's text, then moves the focus away as a person would. */
    private static void answer(Activity editor, int position, String text, boolean correct) {
        View row = answerRow(editor, position);
        EditText answerText = row.findViewById(R.id.editText);
        // The text is set while the field has focus. The focus then moves to the question's own
        // field at the end of the method.
        answerText.requestFocus();
        answerText.setText(text);
        ((CheckBox) row.findViewById(R.id.checkBox)).setChecked(correct);
        editor.findViewById(R.id.editText).requestFocus();
        idle();
    }

    @Test
    public void questionsAreAddedWithMediaEditedSearchedDeletedAndPlayed() throws Exception {
        data.category("Open", "", false);
        // Locked has a password and one seeded question. Open has none.
        int locked = data.category("Locked", "pw", false);
        data.question(locked, "Old question", 1, null, "Old answer", true);

        Activity categories = quizEditor(R.id.questionsButton);
        // Row 0 shows one question, so it is Locked, and the tap asks for its password.
        assertEquals("Total questions: 1", rowText(categories, 0, R.id.text2));
        clickItem(categories, 0);
        answerDialog("px", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Wrong password!", dialogMessage());
        clickItem(categories, 0);
        answerDialog("pw", DialogInterface.BUTTON_POSITIVE);
        Activity questions = next(categories);
        assertEquals(QuestionsEditorActivity.class, questions.getClass());

        click(questions, R.id.addQuestionButton);
        Activity editor = next(questions);
        assertEquals("Category: Locked", text(editor, R.id.categoryTextView));
        type(editor, R.id.editText, "Which flag is red?");
        ((Spinner) editor.findViewById(R.id.typeSpinner)).setSelection(1);
        idle();
        click(editor, R.id.selectFileButton);
        byte[] picture = QuizData.png(30, 20);
        pick(editor, file("flag.png", picture));
        // Four empty answer rows are inserted.
        for (int i = 0; i < 4; i++) {
            click(editor, R.id.insertAnswerButton);
        }
        answer(editor, 0, "Orion", false);
        answer(editor, 1, "Anthem", false);
        ((Spinner) answerRow(editor, 1).findViewById(R.id.typeSpinner)).setSelection(2);
        idle();
        answerRow(editor, 1).findViewById(R.id.selectFileButton).performClick();
        byte[] sound = QuizData.sound();
        pick(editor, file("anthem.wav", sound));
        // Deleting Orion leaves three rows: Anthem with the sound, then two empty rows. These
        // become Japan (correct) and Canada (correct), so the answers stored are Anthem (type 3,
        // not correct), Japan and Canada.
        answerRow(editor, 0).findViewById(R.id.deleteAnswerButton).performClick();
        assertEquals("Are you sure you want to delete answer \"Orion\"?", dialogMessage());
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Total answers: 3", text(editor, R.id.totalAnswersTextView));
        answer(editor, 1, "Japan", true);
        // The last answer keeps the focus when OK is pressed
        View last = answerRow(editor, 2);
        last.findViewById(R.id.editText).requestFocus();
        ((EditText) last.findViewById(R.id.editText)).setText("Canada");
        ((CheckBox) last.findViewById(R.id.checkBox)).setChecked(true);
        click(editor, R.id.okButton);

        questions = next(editor);
        // The seeded "Old question" plus the new one make "2 of 2".
        assertEquals("Total questions: 2 of 2", text(questions, R.id.totalQuestionsTextView));
        Question added = data.db.getQuestions(locked).get(1);
        assertEquals(2, added.questionType);
        assertArrayEquals(picture, data.db.getFile(added.file).bytes);
        assertEquals(3, added.answers.size());
        assertEquals("Canada", added.answers.get(2).text);
        assertTrue(added.answers.get(1).correct && added.answers.get(2).correct);
        assertFalse(added.answers.get(0).correct);
        assertEquals(3, added.answers.get(0).answerType);
        assertArrayEquals(sound, data.db.getFile(added.answers.get(0).file).bytes);

        // "flag" matches only the new question, so row 0 in the filtered list is that question.
        type(questions, R.id.searchEditText, "flag");
        click(questions, R.id.searchButton);
        assertEquals("Total questions: 1 of 2", text(questions, R.id.totalQuestionsTextView));
        clickInRow(questions, 0, R.id.editButton);
        editor = next(questions);
        assertEquals(QuestionEditorActivity.class, editor.getClass());
        assertEquals("Which flag is red?", text(editor, R.id.editText));
        type(editor, R.id.editText, "Which flags are red?");
        click(editor, R.id.okButton);
        Question edited = data.db.getQuestion(added.id);
        assertEquals("Which flags are red?", edited.text);
        // The picture and sound survive an edit that did not pick them again.
        assertArrayEquals(picture, data.db.getFile(edited.file).bytes);
        List<Answer> answers = edited.answers;
        assertEquals("Japan", answers.get(1).text);
        assertArrayEquals(sound, data.db.getFile(answers.get(0).file).bytes);

        questions = next(editor);
        // The list is unfiltered again, so row 0 is the older seeded question.
        clickInRow(questions, 0, R.id.deleteButton);
        assertEquals("Are you sure you want to delete question \"Old question\"?", dialogMessage());
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, data.db.getQuestions(locked).size());
        // The delete restarts the screen, so a new start is recorded.
        assertNotNull(next(questions));

        // Menu entry 0 plays a quiz. Row 0 of its category list leads to a question that shows the
        // edited text and the stored picture.
        Activity quizCategories = menuEntry(0);
        clickItem(quizCategories, 0);
        Activity quiz = next(quizCategories);
        assertEquals("Which flags are red?", text(quiz, R.id.questionTextView));
        assertTrue(quiz.findViewById(R.id.imageView).isShown());
    }
}
