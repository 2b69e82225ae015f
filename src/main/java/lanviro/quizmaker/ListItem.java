package lanviro.quizmaker;

import android.graphics.Bitmap;

/**
 * One entry of the main menu: its name, description and icon.
 */
public class ListItem {

    public String name;
    public String description;
    public Bitmap bitmap;

    public ListItem(String name, String description, Bitmap bitmap) {
        this.name = name;
        this.description = description;
        this.bitmap = bitmap;
    }
}
