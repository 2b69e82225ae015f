/*
 * Holds one stored answer, linked to its question and to a stored file by their ids.
 */
package lanviro.quizmaker.model;

public class Answer {
    public int id;
    public String text;
    public int question,answerType,file;
    public boolean correct=false;

    public Answer(int id,int question,String text,int answerType,int file){
        this.id=id;
        this.question=question;
        this.text=text;
        this.answerType=answerType;
        this.file=file;
    }

    public Answer(int id,int question,String text,int answerType,int file,boolean correct){
        this.id=id;
        this.question=question;
        this.text=text;
        this.answerType=answerType;
        this.file=file;
        this.correct=correct;
    }

    /**
     * Maps answerType to the matching FileType constant. Text answers and any unknown type give 0.
     * For example, AnswerType.TYPE_AUDIO (3) gives FileType.TYPE_AUDIO (2), so the two numberings
     * cannot be swapped for each other.
     */
    public int getFileType(){
        switch(answerType){
            case AnswerType.TYPE_IMAGE:
                return FileType.TYPE_IMAGE;
            case AnswerType.TYPE_AUDIO:
                return FileType.TYPE_AUDIO;
        }
        return 0;
    }
}
