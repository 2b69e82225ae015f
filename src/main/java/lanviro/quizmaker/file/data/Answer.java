/*
 * Holds one answer waiting to be stored, with no row id of its own; Category.addToDB passes its
 * text, correct flag, answerType and file to DBHelper.addAnswer.
 */
package lanviro.quizmaker.file.data;

public class Answer {
    public String text;
    public boolean correct=false;
    public int answerType;
    public int file=0;

    public Answer(String text,int answerType){
        this.text=text;
        this.answerType=answerType;
    }

    public Answer(String text,int answerType,boolean correct){
        this.text=text;
        this.answerType=answerType;
        this.correct=correct;
    }

    public Answer(String text,int answerType,boolean correct,int file){
        this.text=text;
        this.answerType=answerType;
        this.correct=correct;
        this.file=file;
    }

}
