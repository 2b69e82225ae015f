/*
 * SAX handler that turns category, question and answer elements into file.data objects, reading
 * everything from attributes and nothing from element text. Nesting comes from document order, not
 * from closing tags: each question is added to the most recently started category and each answer
 * to the most recent question. getCategories returns the accumulated list, complete once parsing
 * finishes.
 */
package lanviro.quizmaker.file;

import java.util.ArrayList;
import java.util.List;

import lanviro.quizmaker.file.data.Answer;
import lanviro.quizmaker.file.data.Category;
import lanviro.quizmaker.file.data.Question;
import lanviro.quizmaker.model.AnswerType;
import lanviro.quizmaker.model.QuestionType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHandler extends DefaultHandler {


	private boolean categories = false;
	private boolean category = false;
	private boolean question = false;
	private boolean answer = false;

	/**
	 * Categories in document order; getCategories returns this same list object.
	 */
	private List<Category> cats;

	/**
	 * Most recently started category and question; null until the first such element.
	 */
	private Category cat;
	private Question q;
	
	public XmlHandler(){
		cats = new ArrayList<Category>();
		cat = null;
		q = null;
	}
	
	public List<Category> getCategories() {
		return this.cats;
	}
	
	// Event Handlers
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Tag names match case-insensitively on qName, so <Category> counts as category; elements
		// with other names are ignored.
		if (qName.equalsIgnoreCase("categories")) {
			categories = true;
		}
		if (qName.equalsIgnoreCase("category")) {
			// A missing name attribute yields null, which is passed to the Category as is; the
			// other attributes fall back to "" or false.
			String name = attributes.getValue("name");

			String password = "";
			String passwordValue = attributes.getValue("password");
			if (passwordValue != null) {
				password = passwordValue;
			}

			boolean passwordForStart = false;
			String passwordForStartValue = attributes.getValue("passwordForStart");
			if (passwordForStartValue != null) {
				// parseBoolean gives true only for "true" in any letter case; "yes" or "1" gives
				// false. The other boolean attributes below are read the same way.
				passwordForStart = Boolean.parseBoolean(passwordForStartValue);
			}

			String dateCreated = "";
			String dateCreatedValue = attributes.getValue("dateCreated");
			if (dateCreatedValue != null) {
				dateCreated = dateCreatedValue;
			}

			boolean shuffleQuestions = false;
			String shuffleQuestionsValue = attributes.getValue("shuffleQuestions");
			if (shuffleQuestionsValue != null) {
				shuffleQuestions = Boolean.parseBoolean(shuffleQuestionsValue);
			}

			boolean shuffleAnswers = false;
			String shuffleAnswersValue = attributes.getValue("shuffleAnswers");
			if (shuffleAnswersValue != null) {
				shuffleAnswers = Boolean.parseBoolean(shuffleAnswersValue);
			}
			cat = new Category(name, password, passwordForStart, dateCreated,
					shuffleQuestions, shuffleAnswers);
			cats.add(cat);

			category = true;
		}
		if (qName.equalsIgnoreCase("question")) {
			String text = attributes.getValue("text");

			int questionType = QuestionType.TYPE_TEXT;
			String questionTypeValue = attributes.getValue("questionType");
			if (questionTypeValue != null) {
				// A non-integer value makes parseInt throw NumberFormatException out of
				// startElement.
				questionType = Integer.parseInt(questionTypeValue);
			}

			q = new Question(text, questionType);

			// A question element must come after a category element; before one, cat is null.
			cat.questions.add(q);

			question = true;
		}
		if (qName.equalsIgnoreCase("answer")) {
			String text = attributes.getValue("text");

			boolean correct = false;
			String correctValue = attributes.getValue("correct");
			if (correctValue != null) {
				correct = Boolean.parseBoolean(correctValue);
			}

			int answerType = AnswerType.TYPE_TEXT;
			String answerTypeValue = attributes.getValue("answerType");
			if (answerTypeValue != null) {
				answerType = Integer.parseInt(answerTypeValue);
			}

			Answer a = new Answer(text, answerType, correct);
			// Likewise an answer must follow a question, or q is null here.
			q.answers.add(a);

			answer = true;
		}
	} // startElement

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
	} // endElement

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Every character event, including whitespace between tags, clears all four flags set in
		// startElement.
		if (categories) {
			categories = false;
		}
		if (category) {
			category = false;
		}
		if (question) {
			question = false;
		}
		if (answer) {
			answer = false;
		}
	}
}
