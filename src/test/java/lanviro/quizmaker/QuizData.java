/*
 * Builds test data through the app's own DBHelper on the Robolectric application, plus PNG and
 * sound bytes for picture and sound questions. category and question return database ids so tests
 * can chain them; question stores any media file first and links it by its id.
 */
package lanviro.quizmaker;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import lanviro.quizmaker.model.Category;

/**
 * Quiz data made through the app's own DBHelper.
 */
class QuizData {

    final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

    /**
     * Adds the category dated today with both shuffles off, then finds its id by scanning for the
     * name and takes the first match; a missing name fails the test.
     */
    int category(String name, String password, boolean passwordForStart) {
        db.addCategory(name, password, passwordForStart, DateTool.getCurrentDate(), false, false);
        for (Category category : db.getCategories()) {
            if (category.name.equals(name)) {
                return category.id;
            }
        }
        throw new AssertionError(name);
    }

    /** answers: text, then whether it is correct, for each answer. */
    int question(int category, String text, int type, byte[] file, Object... answers) {
        // A file is stored only when one is given, tagged 1 for type 2 questions and 2 otherwise;
        // an id of 0 means no file.
        int fileId = file == null ? 0 : (int) db.addFile(file, type == 2 ? 1 : 2);
        int id = (int) db.addQuestion(category, text, type, fileId, true);
        // Answers come in text-and-flag pairs, so an odd count throws on the missing flag.
        for (int i = 0; i < answers.length; i += 2) {
            db.addAnswer(id, (String) answers[i], (Boolean) answers[i + 1], 1, 0);
        }
        return id;
    }

    /** A PNG image of the given size. */
    static byte[] png(int width, int height) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A blank RGB image encoded as PNG, whose decoded width and height match the
            // arguments.
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's own "correct" tone. */
    static byte[] sound() {
        // try-with-resources closes the stream once it has been read.
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.correct)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
