/*
 * Formats a chart value as "count (percent%)" of correct plus wrong answers, e.g. 3 of 4 gives "3
 * (75.0%)"; a zero total is raised to 1 to avoid dividing by zero.
 */
package lanviro.quizmaker;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

public class AnswersValueFormatter implements ValueFormatter {

	@Override
	public String getFormattedValue(float value) {
		int val = (int) value;
		
		int totalAnswers = QuizActivity.correct + QuizActivity.wrong;
		if (totalAnswers < 1) {
			totalAnswers = 1;
		}
		
		float percentage = value / totalAnswers * 100;
		
		DecimalFormat df = new DecimalFormat("0.0");
		
		return String.valueOf(val) + " (" + df.format(percentage) + "%)";
	}
}
