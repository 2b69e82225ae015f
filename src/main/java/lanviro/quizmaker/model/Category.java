/*
 * Holds one stored category: its row id, name, password, whether that password is asked at start,
 * its creation date, and whether questions and answers are shuffled.
 */
package lanviro.quizmaker.model;

public class Category {
    public int id;
    public String name,password,dateCreated;
    public boolean passwordForStart=false,shuffleQuestions=false,shuffleAnswers=false;

    public Category(int id,String name, String password, boolean passwordForStart,String dateCreated,boolean shuffleQuestions,boolean shuffleAnswers){
        this.id=id;
        this.name=name;
        this.password=password;
        this.passwordForStart=passwordForStart;
        this.dateCreated=dateCreated;
        this.shuffleQuestions=shuffleQuestions;
        this.shuffleAnswers=shuffleAnswers;
    }
}
