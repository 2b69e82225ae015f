/*
 * Records whether one question was answered correctly within a hiscore waiting to be stored.
 */
package lanviro.quizmaker.file.data;

public class Score {
    public int hiScore,question;
    public boolean correct;

    public Score(int hiScore,int question,boolean correct){
        this.hiScore=hiScore;
        this.question=question;
        this.correct=correct;
    }
}
