/*
 * One stored per-question result within a hiscore, linked to it and to the question by their ids.
 */
package lanviro.quizmaker.model;

public class Score {
    public int id,hiScore,question;
    public boolean correct;

    public Score(int id,int hiScore,int question,boolean correct){
        this.id=id;
        this.hiScore=hiScore;
        this.question=question;
        this.correct=correct;
    }

}
