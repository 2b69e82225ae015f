/*
 * One stored result: which player finished which category and when, by ids.
 */
package lanviro.quizmaker.model;

public class HiScore {
    public int id,category,player;
    public String date;

    public HiScore(int id,int category,int player,String date){
        this.id=id;
        this.category=category;
        this.player=player;
        this.date=date;
    }

}
