/*
 * Pairs a format id with its display name and description, read by that id from FileTool's
 * formatNames and formatDescriptions arrays.
 */
package lanviro.quizmaker.file;

public class FileFormatListItem {

    public int id;

    public FileFormatListItem(int id) {
        this.id = id;
    }

    public String getFormatName() {
        return FileTool.formatNames[id];
    }
    public String getFormatDescription() {
        return FileTool.formatDescriptions[id];
    }

}
