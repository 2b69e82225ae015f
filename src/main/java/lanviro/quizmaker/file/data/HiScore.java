/*
 * Holds one player's result for a category, with its per-question scores, and writes it with
 * addToDB.
 */
package lanviro.quizmaker.file.data;

import java.util.ArrayList;
import java.util.List;

import lanviro.quizmaker.DBHelper;

public class HiScore {
    public int category,player;
    public String date;
    public List<Score> scores=new ArrayList<>();

    public HiScore(int category,int player,String date){
        this.category=category;
        this.player=player;
        this.date=date;
    }

    public boolean addToDB(DBHelper dbHelper){
        long h=dbHelper.insertHiScore(category,player,date);
        // At -1 no scores are written.
        if(h==-1)
            return false;
        // Each score is linked by the new row id h, not by its own hiScore field.
        for(Score s:scores)
            dbHelper.addScore(h,s.question,s.correct);

        return true;
    }

}
