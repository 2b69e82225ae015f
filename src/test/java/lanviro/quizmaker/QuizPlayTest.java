/*
 * Tests playing a quiz: choosing a category on main menu entry 0, then the quiz, result and
 * save-score screens, then the HiScore list on entry 2. It also checks what editing or deleting
 * questions and categories in entry 1 does to saved scores. Progress is read from QuizActivity's
 * static questions, correct, wrong and hiScore, and private media players are reached by
 * reflection. playEveryQuestion reaches the result screen, saveScoreScreen goes on to the
 * save-score screen, and saveScore finishes there with a new player; later tests start from one of
 * these.
 */
package lanviro.quizmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lanviro.quizmaker.editor.Media;
import lanviro.quizmaker.editor.PlayerEditorActivity;
import lanviro.quizmaker.editor.PlayerEditorExistingActivity;
import lanviro.quizmaker.model.Answer;
import lanviro.quizmaker.model.HiScoreInfo;
import lanviro.quizmaker.model.Question;
import lanviro.quizmaker.model.Score;

/**
 * Jobs 3 to 7: pick a category, play it, see the result, save the score and find it in HiScore.
 */
public class QuizPlayTest extends AppTest {

    private final QuizData data = new QuizData();

    /**
     * Ticks the check box in each given answer row without submitting, so several answers can be
     * chosen for one question.
     */
    private static void check(Activity quiz, int... positions) {
        for (int position : positions) {
            ((CheckBox) row(quiz, position).findViewById(R.id.checkBox)).setChecked(true);
        }
    }

    /**
     * Plays the first category, by default of one text question, up to the result screen.
     * Each question is answered rightly or not by its first or second answer.
     */
    private Activity playEveryQuestion(boolean rightly) {
        // The default category is added only to an empty database, so a test that makes its own
        // categories plays the first of those.
        if (data.db.getCategories().isEmpty()) {
            int category = data.category("Capitals", "", false);
            data.question(category, "Capital of France?", 1, null, "Paris", true, "Rome", false);
        }
        Activity quiz = menuEntry(0);
        clickItem(quiz, 0);
        quiz = next(quiz);
        // Each pass answers one question of the running quiz. In the default category, position 0
        // is Paris, the right answer, and 1 is Rome, a wrong one.
        for (int i = 0; i < QuizActivity.questions.size(); i++) {
            check(quiz, rightly ? 0 : 1);
            click(quiz, R.id.answerButton);
        }
        return next(quiz);
    }

    @Test
    public void categoriesAreSearchedAndALockedOneAsksForItsPassword() {
        // Only History has a question, and its password is asked for at start.
        data.category("Empty", "", false);
        int history = data.category("History", "secret", true);
        data.question(history, "Year of the moon landing?", 1, null, "1969", true);
        data.category("Math Quiz", "", false);

        Activity screen = menuEntry(0);
        // Rows follow creation order, so row 1 is History.
        assertEquals("Total categories: 3 of 3", text(screen, R.id.totalCategoriesTextView));
        assertEquals("Total questions: 1", rowText(screen, 1, R.id.text2));
        // "qu ma" is not a substring of "Math Quiz", so finding that category shows the search
        // matches the words separately.
        type(screen, R.id.searchEditText, "qu ma");
        click(screen, R.id.searchButton);
        assertEquals("Total categories: 1 of 3", text(screen, R.id.totalCategoriesTextView));
        assertEquals("Math Quiz", rowText(screen, 0, R.id.text1));
        click(screen, R.id.clearButton);
        assertEquals("Total categories: 3 of 3", text(screen, R.id.totalCategoriesTextView));

        // A category without questions is refused with a dialog instead of opening.
        clickItem(screen, 0);
        assertEquals("There are no questions!", dialogMessage());

        clickItem(screen, 1);
        // A wrong password shows a dialog and leaves the list open.
        answerDialog("wrong", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Wrong password!", dialogMessage());
        assertFalse(screen.isFinishing());

        clickItem(screen, 1);
        answerDialog("secret", DialogInterface.BUTTON_POSITIVE);
        assertOpened(screen, QuizActivity.class);
        assertEquals("Year of the moon landing?", text(next(screen), R.id.questionTextView));
    }

    @Test
    public void aShuffledCategoryKeepsEveryQuestionAndAnswer() {
        // The category is added directly because QuizData.category turns both shuffles off.
        data.db.addCategory("Shuffled", "", false, DateTool.getCurrentDate(), true, true);
        int category = data.db.getCategories().get(0).id;
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            // Five questions of three answers each make twenty distinct strings.
            data.question(category, "Q" + i, 1, null, "A" + i, true, "B" + i, false, "C" + i, false);
            expected.addAll(Arrays.asList("Q" + i, "A" + i, "B" + i, "C" + i));
        }
        Activity categories = menuEntry(0);
        // Choosing the category fills QuizActivity.questions, which is read here without opening
        // the quiz screen.
        clickItem(categories, 0);
        List<String> played = new ArrayList<>();
        for (Question question : QuizActivity.questions) {
            played.add(question.text);
            for (Answer answer : question.answers) {
                played.add(answer.text);
            }
        }
        // All twenty strings differ, so equal size plus containsAll means each one appears exactly
        // once; the shuffled order itself is not checked.
        assertEquals(expected.size(), played.size());
        assertTrue(played.containsAll(expected));
    }

    @Test
    public void aQuizCountsRightWrongAndSkippedAnswersAndShowsItsMedia() throws Exception {
        // One text question with two right answers, one with a single right answer, then a 30 by
        // 20 picture and a sound, in that order.
        int category = data.category("Mixed", "", false);
        data.question(category, "Primes?", 1, null, "2", true, "4", false, "5", true);
        data.question(category, "Even?", 1, null, "3", false, "8", true);
        data.question(category, "Which picture?", 2, QuizData.png(30, 20), "This one", true);
        data.question(category, "Which sound?", 3, QuizData.sound(), "A tone", true);

        Activity categories = menuEntry(0);
        clickItem(categories, 0);
        // The quiz screen is built through a controller rather than next, so the test can destroy
        // it at the end.
        ActivityController<QuizActivity> controller = Robolectric.buildActivity(QuizActivity.class,
                shadowOf(categories).getNextStartedActivity()).setup();
        QuizActivity quiz = controller.get();

        assertEquals("Primes?", text(quiz, R.id.questionTextView));
        assertEquals(View.GONE, quiz.findViewById(R.id.imageView).getVisibility());
        // Ticking 2 and 5, exactly the right answers, counts as one correct.
        check(quiz, 0, 2);
        click(quiz, R.id.answerButton);
        assertEquals(1, QuizActivity.correct);

        assertEquals("Even?", text(quiz, R.id.questionTextView));
        // Ticking 3 together with 8 mixes a wrong answer with the right one, so the question
        // counts as wrong.
        check(quiz, 0, 1);
        click(quiz, R.id.answerButton);
        assertEquals(1, QuizActivity.wrong);

        ImageView picture = quiz.findViewById(R.id.imageView);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // The picture is decoded from the stored PNG at its own width of 30.
        assertEquals(30, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        // Skipping a question counts as wrong.
        click(quiz, R.id.skipButton);
        assertEquals(2, QuizActivity.wrong);

        // A sound question shows the play button, and pressing it starts the player held by its
        // Media.
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.playButton).getVisibility());
        click(quiz, R.id.playButton);
        assertTrue(player(field(quiz, "questionMedia")).isPlaying());

        // Quitting with the back key asks first; confirming opens the result screen.
        quiz.onBackPressed();
        assertEquals("Are you sure you want to quit?", dialogMessage());
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertOpened(quiz, ResultActivity.class);
        // The unanswered sound question changes neither count, while the hi-score holds three
        // scores: the two answered questions and the skipped one.
        assertEquals(1, QuizActivity.correct);
        assertEquals(2, QuizActivity.wrong);
        assertEquals(3, QuizActivity.hiScore.scores.size());

        // The screen's players are freed with it
        controller.destroy();
        // All three of the screen's players must be released once it is destroyed.
        for (Object player : new Object[]{field(quiz, "correctSound"), field(quiz, "wrongSound"), player(field(quiz, "questionMedia"))}) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) player).getState());
        }
    }

    @Test
    public void aSoundThatCannotBePreparedIsNotPlayed() {
        // Collects every player created, maps each file-descriptor source to the name "unplayable"
        // and makes preparing that source throw, so the sound question's player cannot be
        // prepared.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        DataSource.setFileDescriptorTransform((fd, offset) -> "unplayable");
        ShadowMediaPlayer.addException(DataSource.toDataSource("unplayable"), new IOException("Prepare failed"));
        int category = data.category("Sounds", "", false);
        data.question(category, "Which sound?", 3, QuizData.sound(), "A tone", true);

        Activity quiz = menuEntry(0);
        clickItem(quiz, 0);
        quiz = next(quiz);
        // The failure's message is shown as a toast.
        assertEquals("Prepare failed", ShadowToast.getTextOfLatestToast());
        // The players act as a device's do: a call in the wrong state fails
        for (ShadowMediaPlayer player : players) {
            player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        }
        // The test passes only if pressing play makes no call that is invalid for the unprepared
        // player.
        click(quiz, R.id.playButton);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, so the field must be declared
        // there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static MediaPlayer player(Object media) throws Exception {
        // Media keeps its MediaPlayer in a private field, so it is read the same way.
        Field field = Media.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(media);
    }

    @Test
    public void theResultShowsTheCountsAndSavesItsChartTwiceADay() throws Exception {
        Activity result = playEveryQuestion(true);
        assertEquals("Capitals", text(result, R.id.categoryTextView));
        // Counts are shown with their share of all answers: 1 of 1 gives 100.0% and 0 of 1 gives
        // 0.0%.
        assertEquals("1 (100.0%)", new AnswersValueFormatter().getFormattedValue(QuizActivity.correct));
        assertEquals("0 (0.0%)", new AnswersValueFormatter().getFormattedValue(QuizActivity.wrong));

        File charts = new File(Environment.getExternalStorageDirectory(), "Quiz Maker/Charts");
        // The chart file is named after today's date.
        String name = "Chart " + DateTool.getCurrentDate();
        click(result, R.id.saveChartButton);
        assertEquals("Chart image saved on: Quiz Maker/Charts/" + name + ".png", ShadowToast.getTextOfLatestToast());
        // A second save on the same day keeps the first file and adds " (2)" before the extension.
        click(result, R.id.saveChartButton);
        assertEquals("Chart image saved on: Quiz Maker/Charts/" + name + " (2).png", ShadowToast.getTextOfLatestToast());
        for (String file : new String[] {name + ".png", name + " (2).png"}) {
            byte[] bytes = Files.readAllBytes(new File(charts, file).toPath());
            // Both files begin with the PNG signature.
            assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(bytes, 4));
        }

        click(result, R.id.nextButton);
        assertOpened(result, SaveScoreActivity.class);
    }

    private Activity saveScoreScreen(boolean rightly) {
        Activity result = playEveryQuestion(rightly);
        click(result, R.id.nextButton);
        return next(result);
    }

    @Test
    public void aScoreIsSavedUnderANewPlayerThenUnderAnExistingOne() {
        Activity saveScore = saveScoreScreen(true);
        // With no players stored yet, only the new-player choice is offered.
        assertEquals(View.GONE, saveScore.findViewById(R.id.existingPlayerButton).getVisibility());
        click(saveScore, R.id.newPlayerButton);
        Activity editor = next(saveScore);
        assertEquals(PlayerEditorActivity.class, editor.getClass());
        type(editor, R.id.nameEditText, "Ann");
        type(editor, R.id.passwordEditText, "pw");
        type(editor, R.id.confirmPasswordEditText, "pw");
        // Saving the new player also saves the score and returns to the main screen.
        click(editor, R.id.okButton);
        assertEquals("Score saved!", ShadowToast.getTextOfLatestToast());
        assertOpened(editor, QuizMakerActivity.class);

        // The second play, answered wrongly, now finds Ann, so the existing-player choice is
        // offered.
        saveScore = saveScoreScreen(false);
        click(saveScore, R.id.existingPlayerButton);
        editor = next(saveScore);
        assertEquals(PlayerEditorExistingActivity.class, editor.getClass());
        // Unknown name, empty password and wrong password are each refused in a dialog that leaves
        // the editor open for the next try.
        type(editor, R.id.nameEditText, "Nobody");
        click(editor, R.id.okButton);
        assertEquals("Invalid player name!", dialogMessage());
        type(editor, R.id.nameEditText, "Ann");
        click(editor, R.id.okButton);
        assertEquals("Please enter password!", dialogMessage());
        type(editor, R.id.passwordEditText, "nope");
        click(editor, R.id.okButton);
        assertEquals("Invalid password!", dialogMessage());
        type(editor, R.id.passwordEditText, "pw");
        click(editor, R.id.okButton);
        assertEquals("Score saved!", ShadowToast.getTextOfLatestToast());

        // Both hi-scores belong to Ann; the right play comes first, ahead of the wrong one.
        List<HiScoreInfo> hiScores = data.db.getHiScores(editor);
        assertEquals(2, hiScores.size());
        assertEquals("Ann", hiScores.get(0).playerName);
        assertEquals(1, hiScores.get(0).totalCorrectAnswers);
        assertEquals(1, hiScores.get(1).totalWrongAnswers);
        // The one-question quiz stores one score, marked correct.
        List<Score> scores = data.db.getScores(hiScores.get(0).id);
        assertEquals(1, scores.size());
        assertTrue(scores.get(0).correct);
    }

    /**
     * Each call registers a new player, so callers pass a different name each time.
     */
    private void saveScore(boolean rightly, String player) {
        Activity saveScore = saveScoreScreen(rightly);
        click(saveScore, R.id.newPlayerButton);
        Activity editor = next(saveScore);
        type(editor, R.id.nameEditText, player);
        type(editor, R.id.passwordEditText, "pw");
        type(editor, R.id.confirmPasswordEditText, "pw");
        click(editor, R.id.okButton);
    }

    @Test
    public void hiScoreListsSearchesViewsAndClearsTheScores() {
        // Bob saves first with a wrong answer and Ann second with a right one, yet Ann is placed
        // first.
        saveScore(false, "Bob");
        saveScore(true, "Ann");
        Activity hiScore = menuEntry(2);
        assertEquals("Ann", rowText(hiScore, 0, R.id.text1));
        assertEquals("Place: 1; Correct: 1; Wrong: 0", rowText(hiScore, 0, R.id.text2));
        assertEquals("Place: 2; Correct: 0; Wrong: 1", rowText(hiScore, 1, R.id.text2));

        // Lower-case "bob" finds Bob, so the search ignores case.
        type(hiScore, R.id.searchEditText, "bob");
        click(hiScore, R.id.searchButton);
        assertEquals("Total items: 1 of 2", text(hiScore, R.id.totalItemsTextView));
        clickItem(hiScore, 0);
        Activity viewer = next(hiScore);
        assertEquals("Player: Bob", text(viewer, R.id.playerTextView));
        assertEquals("Category: Capitals", text(viewer, R.id.categoryTextView));
        // The viewer's chart is the first one this test saves, so its name has no " (2)".
        click(viewer, R.id.saveChartButton);
        assertTrue(new File(Environment.getExternalStorageDirectory(),
                "Quiz Maker/Charts/Chart " + DateTool.getCurrentDate() + ".png").isFile());

        click(viewer, R.id.viewScoreButton);
        Activity score = next(viewer);
        assertEquals("Question 1: Capital of France?", rowText(score, 0, R.id.text1));
        assertEquals("Answer: Wrong", rowText(score, 0, R.id.text2));
        assertEquals("Correct: 0; Wrong: 1", text(score, R.id.totalScoreTextView));

        // Going back starts the previous screen again, which next then returns.
        score.onBackPressed();
        viewer = next(score);
        viewer.onBackPressed();
        hiScore = next(viewer);
        // The search is cleared first; clearing the hi-scores then needs confirming, after which
        // the reopened list shows its empty text.
        click(hiScore, R.id.clearButton);
        click(hiScore, R.id.clearHiScoreButton);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(next(hiScore).findViewById(R.id.noItemsTextView).isShown());
    }

    @Test
    public void anEditedQuestionKeepsItsScoresButADeletedQuestionOrCategoryTakesThemAlong() {
        // With this category present, playEveryQuestion skips its default, and position 0 answers
        // both questions rightly.
        int category = data.category("Capitals", "", false);
        data.question(category, "Capital of France?", 1, null, "Paris", true, "Rome", false);
        data.question(category, "Capital of Italy?", 1, null, "Rome", true, "Paris", false);
        saveScore(true, "Ann");

        Activity editor = menuEntry(1);
        click(editor, R.id.questionsButton);
        Activity questions = next(editor);
        clickItem(questions, 0);
        questions = next(questions);
        // Row 1 is opened and saved unchanged, then row 0 is deleted.
        clickInRow(questions, 1, R.id.editButton);
        Activity question = next(questions);
        click(question, R.id.okButton);
        questions = next(question);
        clickInRow(questions, 0, R.id.deleteButton);
        pressDialog(DialogInterface.BUTTON_POSITIVE);

        Activity hiScore = menuEntry(2);
        clickItem(hiScore, 0);
        Activity viewer = next(hiScore);
        click(viewer, R.id.viewScoreButton);
        Activity score = next(viewer);
        // One score remains, and it is Italy's, so the edit kept that score while France's went
        // with its question.
        assertEquals(1, list(score).getCount());
        assertEquals("Question 1: Capital of Italy?", rowText(score, 0, R.id.text1));

        // The id is kept so the scores can still be looked up after the hi-score list is gone.
        int hiScoreId = data.db.getHiScores(score).get(0).id;
        editor = menuEntry(1);
        click(editor, R.id.categoriesButton);
        Activity categories = next(editor);
        // Deleting the only category empties the hi-score list and removes its scores as well.
        clickInRow(categories, 0, R.id.deleteButton);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(menuEntry(2).findViewById(R.id.noItemsTextView).isShown());
        assertTrue(data.db.getScores(hiScoreId).isEmpty());
    }
}
