/*
 * Collects ten totals, one per kind of stored record, and turns them into labelled lines for
 * display.
 */
package lanviro.quizmaker.model;

public class DatabaseInfo {
    public int totalCategories, totalQuestions, totalQuestionTypes, totalAnswers, totalAnswerTypes,
        totalScores, totalHiScores, totalPlayers, totalFiles, totalFileTypes;

    /**
     * The arguments come in the same order as the lines getInfo returns.
     */
    public DatabaseInfo(int totalCategories, int totalQuestions, int totalQuestionTypes, int totalAnswers,
                        int totalAnswerTypes, int totalScores, int totalHiScores, int totalPlayers,
                        int totalFiles, int totalFileTypes){
        this.totalCategories=totalCategories;
        this.totalQuestions=totalQuestions;
        this.totalQuestionTypes=totalQuestionTypes;
        this.totalAnswers=totalAnswers;
        this.totalAnswerTypes=totalAnswerTypes;
        this.totalScores=totalScores;
        this.totalHiScores=totalHiScores;
        this.totalPlayers=totalPlayers;
        this.totalFiles=totalFiles;
        this.totalFileTypes=totalFileTypes;
    }

    /**
     * Returns a new array of ten strings in a fixed order, categories first and file types last.
     * Each string is a label followed by its count. For example, totalPlayers 4 gives "Total
     * players: 4". Scores and hiscores are labelled as items.
     */
    public String[] getInfo(){
        return new String[]{
                "Total categories: "+totalCategories,
                "Total questions: "+totalQuestions,
                "Total question types: "+totalQuestionTypes,
                "Total answers: "+totalAnswers,
                "Total answer types: "+totalAnswerTypes,
                "Total score items: "+totalScores,
                "Total hiscore items: "+totalHiScores,
                "Total players: "+totalPlayers,
                "Total files: "+totalFiles,
                "Total file types: "+totalFileTypes
        };
    }

}
