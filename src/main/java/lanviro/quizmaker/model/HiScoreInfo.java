/*
 * Display summary of one hiscore, with category and player named rather than given by id.
 */
package lanviro.quizmaker.model;

public class HiScoreInfo {
    public int id,totalWrongAnswers,totalCorrectAnswers;
    public String categoryName,playerName,date;

    /**
     * The constructor takes the correct count before the wrong count, the reverse of the field
     * order.
     */
    public HiScoreInfo(int id,String categoryName,String playerName, String date,int totalCorrectAnswers
            ,int totalWrongAnswers){
        this.id=id;
        this.categoryName=categoryName;
        this.playerName=playerName;
        this.date=date;
        this.totalCorrectAnswers=totalCorrectAnswers;
        this.totalWrongAnswers=totalWrongAnswers;
    }
}
