/*
 * Holds one question and its answers before they are stored; Category.addToDB writes text,
 * questionType and file, then the answers.
 */
package lanviro.quizmaker.file.data;

import java.util.ArrayList;
import java.util.List;

public class Question {
    public String text;
    public int questionType;
    public int file=0;
    public List<Answer> answers=new ArrayList<>();

    public Question(String text,int questionType){
        this.text=text;
        this.questionType=questionType;
    }

    public Question(String text,int questionType,int file){
        this.text=text;
        this.questionType=questionType;
        this.file=file;
    }
}
