/*
 * Holds a category with its questions and answers before any of it is stored, and writes the whole
 * tree in one pass. addToDB inserts the category first, then each question under the returned
 * category id, then that question's answers under the returned question id.
 */
package lanviro.quizmaker.file.data;

import java.util.ArrayList;
import java.util.List;

import lanviro.quizmaker.DBHelper;

public class Category {

    public String name,password="";
    public String dateCreated="";
    public boolean passwordForStart=false,shuffleQuestions=false,shuffleAnswers=false;

    public Category(String name, String password, boolean passwordForStart,String dateCreated,boolean shuffleQuestions,boolean shuffleAnswers){
        this.name=name;
        this.password=password;
        this.passwordForStart=passwordForStart;
        this.dateCreated=dateCreated;
        this.shuffleQuestions=shuffleQuestions;
        this.shuffleAnswers=shuffleAnswers;
    }

    public List<Question> questions=new ArrayList<>();

    public boolean addToDB(DBHelper dbHelper){
        long c=dbHelper.insertCategory(name,password,passwordForStart,dateCreated,shuffleQuestions,shuffleAnswers);
        // A result of -1 means the category row was not inserted; no questions or answers are
        // written and false is returned.
        if(c==-1)
            return false;

        for(Question q:questions){
            long qId=dbHelper.insertQuestion(c,q.text,q.questionType,q.file);
            for(Answer a:q.answers)
                dbHelper.addAnswer(qId,a.text,a.correct,a.answerType,a.file);
        }

        return true;
    }

}
