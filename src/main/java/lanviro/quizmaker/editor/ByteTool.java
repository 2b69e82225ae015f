package lanviro.quizmaker.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ByteTool {

    /**
     * Decodes image bytes. Returns null when there are no bytes or they are not an image.
     */
    public static Bitmap getBitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
