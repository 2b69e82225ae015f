/*
 * Holds one stored question with its answers, maps its question type to a file type, and can
 * reorder the answers at random.
 */
package lanviro.quizmaker.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Question {
    public int id;
    public int category;
    public String text;
    public int questionType;
    public int file;
    public List<Answer> answers=new ArrayList<>();

    private static Random random=new Random();

    public Question(int id, int category, String text, int questionType, int file){
        this.id=id;
        this.category=category;
        this.text=text;
        this.questionType=questionType;
        this.file=file;
    }

    public int getFileType(){
        return getFileType(questionType);
    }

    /**
     * Static, so a type can be mapped without a Question instance. Image and audio map to their
     * FileType values; text and unknown types map to 0.
     */
    public static int getFileType(int qType){
        switch(qType){
            case QuestionType.TYPE_IMAGE:
                return FileType.TYPE_IMAGE;
            case QuestionType.TYPE_AUDIO:
                return FileType.TYPE_AUDIO;
        }
        return 0;
    }

    /**
     * Builds a new list by drawing random indexes and keeping each answer whose id is not yet
     * present, until the new list is as long as the old one. An empty list is left as it is.
     */
    public void shuffleAnswers(){
        if(answers.size()>0){
            List<Answer> newList=new ArrayList<>();
            // Answer ids must be distinct. Duplicates are detected by id, so two answers sharing
            // an id would keep the new list short and the loop would not end.
            do{
                int answerId=random.nextInt(answers.size());
                Answer a=answers.get(answerId);
                if(!containsAnswer(a,newList))
                    newList.add(a);
            }while(newList.size()<answers.size());
            answers=newList;
        }
    }

    private boolean containsAnswer(Answer answer,List<Answer> list){
        for(Answer a:list)
            if(a.id==answer.id)
                return true;
        return false;
    }
}
