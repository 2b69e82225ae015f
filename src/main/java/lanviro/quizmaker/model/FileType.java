/*
 * Kinds of stored file; both getFileType methods return these constants.
 */
package lanviro.quizmaker.model;

public class FileType {
    public static final int TYPE_IMAGE=1,TYPE_AUDIO=2;

    public int id;
    public String name;

    public FileType(int id,String name){
        this.id=id;
        this.name=name;
    }
}
