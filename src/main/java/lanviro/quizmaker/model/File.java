/*
 * Raw bytes of one stored file, tagged with a FileType constant.
 */
package lanviro.quizmaker.model;

public class File{
    public int id;
    public byte[] bytes;
    public int fileType;

    public File(int id,byte[] bytes,int fileType){
        this.id=id;
        this.bytes=bytes;
        this.fileType=fileType;
    }

}
