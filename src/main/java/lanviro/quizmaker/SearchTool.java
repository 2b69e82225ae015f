/*
 * Filters lists of categories, high scores, players and questions by a typed search string. Each
 * method applies the same rule to one text field: category name, player name (for both scores and
 * players) and question text. A blank or whitespace-only query returns every element. Otherwise an
 * element is kept only when its field contains every space-separated keyword, ignoring case. Each
 * method returns a new list in input order and does not change the list it is given.
 */
package lanviro.quizmaker;

import java.util.ArrayList;
import java.util.List;

import lanviro.quizmaker.model.Category;
import lanviro.quizmaker.model.HiScoreInfo;
import lanviro.quizmaker.model.Player;
import lanviro.quizmaker.model.Question;

public class SearchTool {

    public static List<Category> searchCategories(String searchWord, List<Category> categories) {

        List<Category> foundCategory = new ArrayList<>();

        // trim makes a query of only spaces count as empty, so a query of three spaces returns a
        // copy of the whole list.
        if (searchWord.trim().length() == 0)
        {
            for (Category category : categories)
            {
                foundCategory.add(category);
            }
            return foundCategory;
        }

        // Splitting on a single space means repeated or leading spaces give empty keywords; every
        // name contains the empty string, so those keywords never exclude anything, and split
        // drops trailing empty pieces.
        String[] arr = searchWord.toLowerCase().split(" ");

        for (Category category : categories)
        {
            // Keywords are combined with AND: for "art hist", the name "History of Art" passes
            // because its lowercase form contains both "art" and "hist", while a name of just
            // "Art" fails on "hist".
            boolean containsAllKeywords = true;
            for (String keyword : arr)
            {
                if (!category.name.toLowerCase().contains(keyword))
                {
                    containsAllKeywords = false;
                    break;
                }
            }
            if (containsAllKeywords)
            {
                foundCategory.add(category);
            }
        }

        return foundCategory;
    }

    public static List<HiScoreInfo> searchHiScores(String searchWord, List<HiScoreInfo> hiScores) {

        List<HiScoreInfo> foundScore = new ArrayList<>();

        if (searchWord.trim().length() == 0)
        {
            for (HiScoreInfo hiScore : hiScores)
            {
                foundScore.add(hiScore);
            }
            return foundScore;
        }

        String[] arr = searchWord.toLowerCase().split(" ");

        for (HiScoreInfo hiScore : hiScores)
        {
            boolean containsAllKeywords = true;
            for (String keyword : arr)
            {
                // Scores are matched on the player's name, so records are found by who played, not
                // by category.
                if (!hiScore.playerName.toLowerCase().contains(keyword))
                {
                    containsAllKeywords = false;
                    break;
                }
            }
            if (containsAllKeywords)
            {
                foundScore.add(hiScore);
            }
        }

        return foundScore;
    }

    public static List<Player> searchPlayers(String searchWord, List<Player> players) {

        List<Player> foundPlayers = new ArrayList<>();

        if (searchWord.trim().length() == 0)
        {
            for (Player player : players)
            {
                foundPlayers.add(player);
            }
            return foundPlayers;
        }

        String[] arr = searchWord.toLowerCase().split(" ");

        for (Player player : players)
        {
            boolean containsAllKeywords = true;
            for (String keyword : arr)
            {
                if (!player.name.toLowerCase().contains(keyword))
                {
                    containsAllKeywords = false;
                    break;
                }
            }
            if (containsAllKeywords)
            {
                foundPlayers.add(player);
            }
        }

        return foundPlayers;
    }

    public static List<Question> searchQuestions(String searchWord, List<Question> questions) {

        List<Question> foundQuestions = new ArrayList<>();

        if (searchWord.trim().length() == 0)
        {
            for (Question question : questions)
            {
                foundQuestions.add(question);
            }
            return foundQuestions;
        }

        String[] arr = searchWord.toLowerCase().split(" ");

        for (Question question : questions)
        {
            boolean containsAllKeywords = true;
            for (String keyword : arr)
            {
                // Questions match on their text with the same case-insensitive, all-keywords rule
                // as the other searches.
                if (!question.text.toLowerCase().contains(keyword))
                {
                    containsAllKeywords = false;
                    break;
                }
            }
            if (containsAllKeywords)
            {
                foundQuestions.add(question);
            }
        }

        return foundQuestions;
    }
}
