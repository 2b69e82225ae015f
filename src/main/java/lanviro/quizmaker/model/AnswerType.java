package lanviro.quizmaker.model;

/**
 * One answer type; the constants are the values Answer.getFileType compares answerType against.
 */
public class AnswerType {
    public static final int TYPE_TEXT=1,TYPE_IMAGE=2,TYPE_AUDIO=3;

    public int id;
    public String name;

    public AnswerType(int id,String name){
        this.id=id;
        this.name=name;
    }
}
