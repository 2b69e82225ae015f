/*
 * Moves quiz categories between the app database and files. Import reads a JSON or XML document
 * from a content Uri and builds file.data Category, Question and Answer objects, then stores each
 * with addToDB. Export reads model categories, questions and answers through DBHelper and writes
 * HTML/JavaScript, JSON, PDF, plain text or XML under "Quiz Maker/<format>" in external storage,
 * each time picking the first unused file name. Both entry points branch on the static
 * FileManagerActivity.format, so it must be set to one of the FORMAT_* codes before calling them.
 * Every export format keeps only text-type questions and text answers that are not empty.
 */
package lanviro.quizmaker.file;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import lanviro.quizmaker.DBHelper;
import lanviro.quizmaker.file.data.Answer;
import lanviro.quizmaker.file.data.Category;
import lanviro.quizmaker.file.data.Question;
import lanviro.quizmaker.model.AnswerType;
import lanviro.quizmaker.model.QuestionType;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class FileTool {
	/**
	 * Format codes double as indexes into formatNames and formatDescriptions, so the order of the
	 * constants and of the array entries must stay in step.
	 */
	public static final int FORMAT_HTML_JS = 0;
	public static final int FORMAT_JSON = 1;
	public static final int FORMAT_PDF = 2;
	public static final int FORMAT_TEXT = 3;
	public static final int FORMAT_XML = 4;
	
	/**
	 * Parallel arrays indexed by the FORMAT_* codes; for example formatNames[FORMAT_PDF] is "PDF"
	 * and formatDescriptions[FORMAT_PDF] is "Simple text document".
	 */
	public static final String formatNames[] = { "HTML/JavaScript", "JSON", "PDF", "TXT", "XML" };
	public static final String formatDescriptions[] = { "Simple quiz (textual questions only)", "Simple data structures and objects", "Simple text document", "Plain text", "Human and machine readable" };
	
	/**
	 * Returns true only when at least one parsed category was added to the database. Formats other
	 * than JSON and XML fall through to false with no toast, and any caught exception is printed
	 * before false is returned. The success toast reports how many categories were parsed, not how
	 * many addToDB accepted.
	 */
	public static boolean importFile(Context context, DBHelper dbHelper, Uri uri) {
		if(FileManagerActivity.format == FORMAT_JSON) {
			try {
				// Lines are joined with no separator because readLine strips line breaks. JSON
				// allows that, since raw line breaks can only appear as whitespace between tokens.
				String jsonText = "";
				BufferedReader reader = new BufferedReader(new InputStreamReader(context.getContentResolver().openInputStream(uri)));
				String line;
				while((line = reader.readLine()) != null) {
					jsonText += line;
				}
				reader.close();
				JSONParser parser = new JSONParser();
				// The top level must be an array of category objects. Any other shape throws
				// ClassCastException, which is caught below.
				JSONArray categoriesArr = (JSONArray) parser.parse(jsonText);
				List<Category> categories = new ArrayList<Category>();
				// The whole file is parsed before anything is stored, so a malformed entry aborts
				// the import with nothing added.
				for(Object categoryObj : categoriesArr.toArray()) {
					JSONObject categoryJSONObj = (JSONObject) categoryObj;
					// "category" is required: a missing key makes get return null and toString
					// throw NullPointerException.
					String name = categoryJSONObj.get("category").toString();
					String password = "";
					if(categoryJSONObj.containsKey("password")) {
						password = categoryJSONObj.get("password").toString();
					}
					// Boolean.parseBoolean on the string form accepts a JSON true or the string
					// "true" in any case. Anything else gives false, the same as an absent key.
					boolean passwordForStart = false;
					if(categoryJSONObj.containsKey("passwordForStart")) {
						passwordForStart = Boolean.parseBoolean(categoryJSONObj.get("passwordForStart").toString());
					}
					String dateCreated = "";
					if(categoryJSONObj.containsKey("dateCreated")) {
						dateCreated = categoryJSONObj.get("dateCreated").toString();
					}
					boolean shuffleQuestions = false;
					if(categoryJSONObj.containsKey("shuffleQuestions")) {
						shuffleQuestions = Boolean.parseBoolean(categoryJSONObj.get("shuffleQuestions").toString());
					}
					boolean shuffleAnswers = false;
					if(categoryJSONObj.containsKey("shuffleAnswers")) {
						shuffleAnswers = Boolean.parseBoolean(categoryJSONObj.get("shuffleAnswers").toString());
					}
					Category category = new Category(name, password, passwordForStart, dateCreated, shuffleQuestions, shuffleAnswers);
					
					// "questions" is required on every category, just as "answers" is on every
					// question below.
					JSONArray questionsArr = (JSONArray)categoryJSONObj.get("questions");
					for(Object questionObj : questionsArr.toArray()) {
						JSONObject questionJSONObj = (JSONObject) questionObj;
						String questionText = questionJSONObj.get("question").toString();
						// Absent questionType and answerType default to the text types, matching
						// export, which writes these keys only for non-text values.
						int questionType = QuestionType.TYPE_TEXT;
						if(questionJSONObj.containsKey("questionType")) {
							questionType = Integer.parseInt(questionJSONObj.get("questionType").toString());
						}
						Question question = new Question(questionText, questionType);
						
						JSONArray answersArr = (JSONArray)questionJSONObj.get("answers");
						for(Object answerObj : answersArr.toArray()) {
							JSONObject answerJSONObj = (JSONObject) answerObj;
							String answerText = answerJSONObj.get("answer").toString();
							boolean correct = false;
							if(answerJSONObj.containsKey("correct")) {
								correct = Boolean.parseBoolean(answerJSONObj.get("correct").toString());
							}
							int answerType = AnswerType.TYPE_TEXT;
							if(answerJSONObj.containsKey("answerType")) {
								answerType = Integer.parseInt(answerJSONObj.get("answerType").toString());
							}
							Answer answer = new Answer(answerText, answerType, correct);
							question.answers.add(answer);
						}
						category.questions.add(question);
					}
					categories.add(category);
				}
				// Categories are added one by one, and a single successful add is enough to report
				// success.
				boolean fileImportSuccess = false;
				for(Category category : categories) {
					if(category.addToDB(dbHelper)) {
						fileImportSuccess = true;
					}
				}
				if(fileImportSuccess) {
					Toast.makeText(context, "Total categories imported: " + categories.size(), Toast.LENGTH_SHORT).show();
					return true;
				}
				Toast.makeText(context, "Error: File import failed!", Toast.LENGTH_SHORT).show();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (ClassCastException | NullPointerException e) {
				// The top level is not a list, or a required key is missing
				e.printStackTrace();
			}
		}
		// Same result rules as the JSON branch: true only if some category was stored.
		if(FileManagerActivity.format == FORMAT_XML) {
			try {
				SAXParserFactory parserFactory = SAXParserFactory.newInstance();
				SAXParser parser = parserFactory.newSAXParser();
				// Imported files are untrusted, so external entities are not resolved
				try {
					parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
					parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException e) {
					e.printStackTrace();
				}
				// The handler collects categories while parse runs, so getCategories is only
				// meaningful after parse returns.
				XmlHandler handler = new XmlHandler();
				// Try-with-resources closes the input stream even when parse throws.
				try (InputStream in = context.getContentResolver().openInputStream(uri)) {
					parser.parse(in, handler);
				}
				boolean fileImportSuccess = false;
				List<Category> categories = handler.getCategories();
				for(Category category : categories) {
					if(category.addToDB(dbHelper)) {
						fileImportSuccess = true;
					}
				}
				if(fileImportSuccess) {
					Toast.makeText(context, "Total categories imported: " + categories.size(), Toast.LENGTH_SHORT).show();
					return true;
				}
				Toast.makeText(context, "Error: File import failed!", Toast.LENGTH_SHORT).show();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
		}
		// Reached for other formats and after any caught exception.
		return false;
	}

	/**
	 * Writes the given categories in the current format and returns true once a file is written.
	 * The HTML format needs a non-empty list and exports only the first category.
	 */
	public static boolean exportFile(Context context, DBHelper dbHelper, List<lanviro.quizmaker.model.Category> categories) {
		if(FileManagerActivity.format == FORMAT_HTML_JS) {
			List<lanviro.quizmaker.model.Question> questions = dbHelper.getQuestions(categories.get(0).id);
			String htmlString = generateHTML(questions, dbHelper);
			// Each format writes into its own subdirectory of "Quiz Maker" in external storage.
			String dir = Environment.getExternalStorageDirectory() + File.separator + "Quiz Maker" + File.separator + "HTML-JS";
			File file = null;
			File folder = new File(dir);
			FileOutputStream fos = null;
			// The mkdirs result is not checked. If the folder cannot be created, the
			// FileOutputStream constructor throws FileNotFoundException and the method returns
			// false.
			if(!folder.exists()) {
				folder.mkdirs();
			}
			// Existing files are skipped, the first free file name is used
			for(int i = 1; ; i++) {
				// With "Quiz Maker.html" and "Quiz Maker2.html" already present, i reaches 3 and
				// "Quiz Maker3.html" is written. The loop ends only through a return.
				if(i == 1)
					file = new File(dir + File.separator + "Quiz Maker.html");
				else
					file = new File(dir + File.separator + "Quiz Maker" + i + ".html");
				if(file.exists()) {
					continue;
				}
				try {
					// The return inside try still runs the finally block, so the stream is flushed
					// and closed on success and on failure.
					fos = new FileOutputStream(file.getAbsolutePath());
					fos.write(htmlString.getBytes("UTF-8"));
					Toast.makeText(context, "HTML file saved on: " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
					return true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return false;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				} finally {
					try {
						if(fos != null) {
							fos.flush();
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Optional keys are written only when they differ from the defaults that importFile
		// applies, which keeps files small and still round-trips. password, passwordForStart and
		// dateCreated must be non-null here, because length() and the flag are read directly.
		if(FileManagerActivity.format == FORMAT_JSON) {
			JSONArray categoriesArr = new JSONArray();
			for(lanviro.quizmaker.model.Category category : categories) {
				JSONObject categoryObj = new JSONObject();
				categoryObj.put("category", category.name);
				if(category.password.length() > 0) {
					categoryObj.put("password", category.password);
					// passwordForStart is emitted only together with a password. Without one,
					// import reads it as false.
					if(category.passwordForStart) {
						categoryObj.put("passwordForStart", category.passwordForStart);
					}
				}
				if(category.dateCreated.length() > 0) {
					categoryObj.put("dateCreated", category.dateCreated);
				}
				if(category.shuffleQuestions) {
					categoryObj.put("shuffleQuestions", category.shuffleQuestions);
				}
				if(category.shuffleAnswers) {
					categoryObj.put("shuffleAnswers", category.shuffleAnswers);
				}
				// Questions are loaded per category, and answers per question only for questions
				// that are exported.
				List<lanviro.quizmaker.model.Question> questions = dbHelper.getQuestions(category.id);
				
				JSONArray questionsArr = new JSONArray();
				for(lanviro.quizmaker.model.Question question : questions) {
					// Only text questions are exported, each with its text answers.
					if(question.questionType == QuestionType.TYPE_TEXT) {
						question.answers = dbHelper.getAnswers(question.id);
						JSONObject questionObj = new JSONObject();
						questionObj.put("question", question.text);
						if(question.questionType != QuestionType.TYPE_TEXT) {
							questionObj.put("questionType", question.questionType);
						}
						JSONArray answersArr = new JSONArray();
						for(lanviro.quizmaker.model.Answer answer : question.answers) {
							if(answer.answerType != AnswerType.TYPE_TEXT) {
								continue;
							}
							// Empty answers are skipped, so a question can end up with an empty
							// "answers" array, which import accepts.
							if(answer.text.length() <= 0) {
								continue;
							}
							JSONObject answerObj = new JSONObject();
							answerObj.put("answer", answer.text);
							// "correct" is written only when true, and import treats a missing key
							// as false.
							if(answer.correct) {
								answerObj.put("correct", true);
							}
							if(answer.answerType != AnswerType.TYPE_TEXT) {
								answerObj.put("answerType", answer.answerType);
							}
							answersArr.add(answerObj);
						}
						questionObj.put("answers", answersArr);
						questionsArr.add(questionObj);
					}
				}
				categoryObj.put("questions", questionsArr);
				categoriesArr.add(categoryObj);
			}
			// Same first-free-name scheme as the HTML branch, with a .json extension in the JSON
			// folder.
			String dir = Environment.getExternalStorageDirectory() + File.separator + "Quiz Maker" + File.separator + "JSON";
			File file = null;
			File folder = new File(dir);
			FileOutputStream fos = null;
			if(!folder.exists()) {
				folder.mkdirs();
			}
			for(int i = 1; ; i++) {
				if(i == 1)
					file = new File(dir + File.separator + "Quiz Maker.json");
				else
					file = new File(dir + File.separator + "Quiz Maker" + i + ".json");
				if(file.exists()) {
					continue;
				}
				try {
					fos = new FileOutputStream(file.getAbsolutePath());
					// toJSONString renders the whole category tree at once, so the file is written
					// in a single call.
					fos.write(categoriesArr.toJSONString().getBytes("UTF-8"));
					Toast.makeText(context, "JSON file saved on: " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
					return true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return false;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				} finally {
					try {
						if(fos != null) {
							fos.flush();
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if(FileManagerActivity.format == FORMAT_PDF) {
			return createPDF(context, categories, dbHelper);
		}
		if(FileManagerActivity.format == FORMAT_TEXT) {
			// Text layout example: category "Math" with question "2+2?" and answers "4" and "5"
			// gives "Math", a blank line, "1: 2+2?", then tab-indented "1: 4" and "2: 5".
			String text = "";
			for(lanviro.quizmaker.model.Category category : categories) {
				text += category.name + "\n\n";
				List<lanviro.quizmaker.model.Question> questions = dbHelper.getQuestions(category.id);
				// questionId and answerId count only exported items, so numbering stays gapless
				// when non-text or empty entries are skipped.
				int questionId = 1;
				for(lanviro.quizmaker.model.Question question : questions) {
					if(question.questionType == QuestionType.TYPE_TEXT) {
						question.answers = dbHelper.getAnswers(question.id);
						text += questionId + ": " + question.text + "\n";
						int answerId = 1;
						for(lanviro.quizmaker.model.Answer answer : question.answers) {
							if(answer.answerType != AnswerType.TYPE_TEXT) {
								continue;
							}
							if(answer.text.length() <= 0) {
								continue;
							}
							text += "\t" + answerId + ": " + answer.text + "\n";
							answerId++;
						}
						text += "\n";
						questionId++;
					}
				}
				text += "\n";
			}
			// trim removes the trailing blank lines left after the last question and category.
			text = text.trim();
			String dir = Environment.getExternalStorageDirectory() + File.separator + "Quiz Maker" + File.separator + "TXT";
			File file = null;
			File folder = new File(dir);
			FileOutputStream fos = null;
			if(!folder.exists()) {
				folder.mkdirs();
			}
			for(int i = 1; ; i++) {
				if(i == 1)
					file = new File(dir + File.separator + "Quiz Maker.txt");
				else
					file = new File(dir + File.separator + "Quiz Maker" + i + ".txt");
				if(file.exists()) {
					continue;
				}
				try {
					fos = new FileOutputStream(file.getAbsolutePath());
					fos.write(text.getBytes("UTF-8"));
					Toast.makeText(context, "Text file saved on: " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
					return true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return false;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				} finally {
					try {
						if(fos != null) {
							fos.flush();
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The XML document is built in a StringWriter first and written to the file in one call.
		// Elements nest as categories > category > question > answer, with names and texts stored
		// as attributes.
		if(FileManagerActivity.format == FORMAT_XML) {
			String dir = Environment.getExternalStorageDirectory() + File.separator + "Quiz Maker" + File.separator + "XML";
			File file = null;
			File folder = new File(dir);
			FileOutputStream fos = null;
			if(!folder.exists()) {
				folder.mkdirs();
			}
			for(int i = 1; ; i++) {
				if(i == 1)
					file = new File(dir + File.separator + "Quiz Maker.xml");
				else
					file = new File(dir + File.separator + "Quiz Maker" + i + ".xml");
				if(file.exists()) {
					continue;
				}
				try {
					fos = new FileOutputStream(file.getAbsolutePath());
					XmlSerializer serializer = Xml.newSerializer();
					StringWriter writer = new StringWriter();
					serializer.setOutput(writer);
					// The declaration names UTF-8 and marks the document as standalone.
					serializer.startDocument("UTF-8", true);
					serializer.startTag(null, "categories");
					for(lanviro.quizmaker.model.Category category : categories) {
						serializer.startTag(null, "category");
						// Attribute names here ("name", "text") differ from the JSON keys
						// ("category", "question", "answer").
						serializer.attribute(null, "name", category.name);
						if(category.password.length() > 0) {
							serializer.attribute(null, "password", category.password);
							if(category.passwordForStart) {
								serializer.attribute(null, "passwordForStart", String.valueOf(category.passwordForStart));
							}
						}
						if(category.dateCreated.length() > 0) {
							serializer.attribute(null, "dateCreated", category.dateCreated);
						}
						if(category.shuffleQuestions) {
							serializer.attribute(null, "shuffleQuestions", String.valueOf(category.shuffleQuestions));
						}
						if(category.shuffleAnswers) {
							serializer.attribute(null, "shuffleAnswers", String.valueOf(category.shuffleAnswers));
						}
						List<lanviro.quizmaker.model.Question> questions = dbHelper.getQuestions(category.id);
						for(lanviro.quizmaker.model.Question question : questions) {
							if(question.questionType == QuestionType.TYPE_TEXT) {
								serializer.startTag(null, "question");
								serializer.attribute(null, "text", question.text);
								if(question.questionType != QuestionType.TYPE_TEXT) {
									serializer.attribute(null, "questionType", String.valueOf(question.questionType));
								}
								question.answers = dbHelper.getAnswers(question.id);
								for(lanviro.quizmaker.model.Answer answer : question.answers) {
									// This keeps the same filter as the other formats in one
									// condition: text answers with non-empty text.
									if(answer.answerType == AnswerType.TYPE_TEXT && answer.text.length() > 0) {
										serializer.startTag(null, "answer");
										serializer.attribute(null, "text", answer.text);
										if(answer.correct) {
											serializer.attribute(null, "correct", String.valueOf(answer.correct));
										}
										if(answer.answerType != AnswerType.TYPE_TEXT) {
											serializer.attribute(null, "answerType", String.valueOf(answer.answerType));
										}
										serializer.endTag(null, "answer");
									}
								}
								serializer.endTag(null, "question");
							}
						}
						serializer.endTag(null, "category");
					}
					serializer.endTag(null, "categories");
					serializer.endDocument();
					// flush pushes all pending serializer output into the writer before toString
					// reads it.
					serializer.flush();
					// getBytes() uses the platform default charset, which on Android is UTF-8 and
					// matches the declared encoding.
					fos.write(writer.toString().getBytes());
					fos.close();
					Toast.makeText(context, "XML file saved on: " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
					return true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				} finally {
					try {
						if(fos != null) {
							fos.flush();
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns a new list holding only answers whose text has some non-whitespace character,
	 * leaving the input list unchanged. For example, texts "A", "  " and "" yield just the "A"
	 * answer.
	 */
	private static List<lanviro.quizmaker.model.Answer> trimAnswers(List<lanviro.quizmaker.model.Answer> answers) {
		List<lanviro.quizmaker.model.Answer> newAnswers = new ArrayList<lanviro.quizmaker.model.Answer>();
		for(lanviro.quizmaker.model.Answer answer : answers) {
			if(answer.text.trim().length() > 0) {
				newAnswers.add(answer);
			}
		}
		return newAnswers;
	}
	
	// Makes text safe to place inside a double-quoted JavaScript string in a script block
	private static String escapeJS(String text) {
		// Backslashes are doubled first, so the backslashes added by the later replacements are
		// not doubled again. Example: a"b\c becomes a\"b\\c, and "</" becomes "<\/" so the string
		// cannot end the script element.
		return String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r")
				.replace("\n", "\\n").replace("</", "<\\/");
	}
	
	// Quiz text is plain text; the page places it with innerHTML, so it is HTML-encoded first
	private static String escapeHTML(String text) {
		// String.valueOf turns a null text into "null". generateHTML applies this before escapeJS,
		// so a<b becomes a&lt;b and the JS escaping then sees only the encoded form.
		return TextUtils.htmlEncode(String.valueOf(text));
	}
	
	/**
	 * Builds a single HTML page with no external files. The head script defines Question and
	 * Answer constructors and pushes one Question per exported question into the questions array.
	 * The body holds an empty quiz element that a second script fills in at runtime. Answers are
	 * loaded and trimmed per question here, so the page holds a snapshot of the database at export
	 * time.
	 */
	private static String generateHTML(List<lanviro.quizmaker.model.Question> questions, DBHelper dbHelper) {
		// Lines are separated with the platform line separator, which only affects the page's own
		// source layout.
		String endl = System.getProperty("line.separator");
		String html = "<!DOCTYPE html>" + endl;
		html += "<html>" + endl;
		html += "<head>" + endl;
		html += "<meta charset=\"UTF-8\" />" + endl;
		html += "<title>Quiz Maker</title>" + endl;
		html += "<script language=\"JavaScript\">" + endl;
		html += "function Question(title, answers) {" + endl;
		html += "this.title = title;" + endl;
		html += "this.answers = answers;" + endl;
		html += "}" + endl;
		html += "function Answer(title, correct) {" + endl;
		html += "this.title = title;" + endl;
		html += "this.correct = correct;" + endl;
		html += "}" + endl;
		html += "var quizFinished = false;" + endl;
		html += "var questionId = 0;" + endl;
		html += "var correctAnswers = 0;" + endl;
		html += "var wrongAnswers = 0;" + endl;
		html += "var questions = new Array();" + endl;
		for(lanviro.quizmaker.model.Question question : questions) {
			if(question.questionType != QuestionType.TYPE_TEXT) {
				continue;
			}
			List<lanviro.quizmaker.model.Answer> answers = trimAnswers(dbHelper.getAnswers(question.id));
			// Titles go through escapeHTML and then escapeJS, because the page later inserts them
			// with innerHTML from inside a JavaScript string literal.
			html += "questions.push(new Question(\"" + escapeJS(escapeHTML(question.text)) + "\", [";
			int answerId = 0;
			for(lanviro.quizmaker.model.Answer answer : answers) {
				if(answer.answerType != AnswerType.TYPE_TEXT) {
					continue;
				}
				html += "new Answer(\"" + escapeJS(escapeHTML(answer.text)) + "\", " + (answer.correct ? "true" : "false") + ")";
				// This puts ", " between entries and none after the last. With three answers,
				// separators follow indexes 0 and 1 only.
				if(answerId < answers.size() - 1) {
					html += ", ";
				}
				answerId++;
			}
			html += "]));" + endl;
		}
		html += "</script>" + endl;
		html += "</head>" + endl;
		html += "<body>" + endl;
		html += "<quiz></quiz>" + endl;
		html += "<script language=\"JavaScript\">" + endl;
		html += "var checkboxes = document.querySelectorAll(\"input[name=answer]\");" + endl;
		// getElementsByTagName returns a live collection, so it picks up the answer elements that
		// makeQuiz creates later.
		html += "var answerElements = document.getElementsByTagName(\"answer\");" + endl;
		html += "function makeQuiz() {" + endl;
		html += "var quiz = document.getElementsByTagName(\"quiz\")[0];" + endl;
		// makeQuiz writes the question and one answer element per option. setQuestion then
		// replaces each answer's content with a checkbox and the title, pairing elements and
		// answers by index.
		html += "var str = \"<question>\" + questions[questionId].title + \"</question>\";" + endl;
		html += "str += \"<br />\";" + endl;
		html += "for(var i = 0; i < questions[questionId].answers.length; i++) {" + endl;
		html += "str += \"<answer>\" + questions[questionId].answers[i].title + \"</answer>\";" + endl;
		html += "str += \"<br />\";" + endl;
		html += "}" + endl;
		html += "quiz.innerHTML = str;" + endl;
		html += "}" + endl;
		html += "function setQuestion() {" + endl;
		html += "makeQuiz();" + endl;
		html += "document.getElementsByTagName(\"question\")[0].innerHTML = questions[questionId].title;" + endl;
		html += "for(var i = 0; i < questions[questionId].answers.length; i++) {" + endl;
		html += "var str = \"<input name=\\\"answer\\\" type=\\\"checkbox\\\" />\" + questions[questionId].answers[i].title;" + endl;
		html += "answerElements[i].innerHTML = str" + endl;
		html += "}" + endl;
		html += "}" + endl;
		// The first question is rendered as soon as this script runs, after the quiz element above
		// has been parsed. It reads questions[0], so the page needs at least one exported
		// question.
		html += "setQuestion();" + endl;
		html += "function nextQuestion() {" + endl;
		// On the last question the results are shown and quizFinished is set. Otherwise the next
		// question is rendered.
		html += "if(questionId == questions.length - 1) {" + endl;
		html += "alert(\"Result\\nTotal questions: \" + questions.length + \"\\nCorrect answers: \" + correctAnswers + \"\\nWrong answers: \" + wrongAnswers);" + endl;
		html += "quizFinished = true;" + endl;
		html += "} else {" + endl;
		html += "questionId++;" + endl;
		html += "setQuestion();" + endl;
		html += "}" + endl;
		html += "}" + endl;
		html += "function isCorrectAnswer() {" + endl;
		html += "var answers = document.getElementsByName(\"answer\");" + endl;
		html += "for(var i = 0; i < answers.length; i++) {" + endl;
		// Checkbox i is compared with answer i, and an answer counts as correct only on an exact
		// match. For example, correct flags true,false,true against checks true,false,false give
		// false.
		html += "if(answers[i].checked != questions[questionId].answers[i].correct) {" + endl;
		html += "return false;" + endl;
		html += "}" + endl;
		html += "}" + endl;
		html += "return true;" + endl;
		html += "}" + endl;
		// Counters change only while the quiz is unfinished. After the end, Answer or Skip still
		// calls nextQuestion, which shows the same totals again.
		html += "function answer() {" + endl;
		html += "if(!quizFinished) {" + endl;
		html += "if(isCorrectAnswer()) {" + endl;
		html += "correctAnswers++;" + endl;
		html += "} else {" + endl;
		html += "wrongAnswers++;" + endl;
		html += "}" + endl;
		html += "}";
		html += "nextQuestion();" + endl;
		html += "}" + endl;
		// A skipped question counts as a wrong answer.
		html += "function skip() {" + endl;
		html += "if(!quizFinished) {" + endl;
		html += "wrongAnswers++;" + endl;
		html += "}";
		html += "nextQuestion();" + endl;
		html += "}" + endl;
		// Clears the counters and the finished flag, then renders the first question again.
		html += "function reset() {" + endl;
		html += "quizFinished = false;" + endl;
		html += "questionId = 0;" + endl;
		html += "correctAnswers = 0;" + endl;
		html += "wrongAnswers = 0;" + endl;
		html += "setQuestion();" + endl;
		html += "}" + endl;
		html += "</script>" + endl;
		// The buttons sit after the script, and onclick names are resolved at click time, so the
		// functions already exist when clicked.
		html += "<input type=\"button\" onclick=\"answer();\" value=\"Answer\" />" + endl;
		html += "<input type=\"button\" onclick=\"skip();\" value=\"Skip\" />" + endl;
		html += "<input type=\"button\" onclick=\"reset();\" value=\"Reset\" />" + endl;
		html += "</body>" + endl;
		html += "</html>";
		return html;
	}
	
	/**
	 * Writes the first free "Quiz Maker<i>.pdf" in the PDF folder. Each category becomes one
	 * Paragraph laid out like the text export, numbered from 1 per category. Only
	 * DocumentException and FileNotFoundException are caught, each returning false.
	 */
	private static boolean createPDF(Context context, List<lanviro.quizmaker.model.Category> categories, DBHelper dbHelper) {
		Document document = null;
		FileOutputStream fos = null;
		String dir = Environment.getExternalStorageDirectory() + File.separator + "Quiz Maker" + File.separator + "PDF";
		File file = null;
		File folder = new File(dir);
		if(!folder.exists()) {
			folder.mkdirs();
		}
		for(int i = 1; ; i++) {
			if(i == 1)
				file = new File(dir + File.separator + "Quiz Maker.pdf");
			else
				file = new File(dir + File.separator + "Quiz Maker" + i + ".pdf");
			if(file.exists()) {
				continue;
			}
			try {
				fos = new FileOutputStream(file.getAbsolutePath());
				document = new Document();
				// getInstance binds the document to the output stream, and open must come before
				// any add.
				PdfWriter.getInstance(document, fos);
				document.open();
				for(lanviro.quizmaker.model.Category category : categories) {
					String pdfStr = category.name + "\n\n";
					List<lanviro.quizmaker.model.Question> questions = dbHelper.getQuestions(category.id);
					int questionId = 1;
					for(lanviro.quizmaker.model.Question question : questions) {
						if(question.questionType == QuestionType.TYPE_TEXT) {
							question.answers = dbHelper.getAnswers(question.id);
							pdfStr += questionId + ": " + question.text + "\n";
							int answerId = 1;
							for(lanviro.quizmaker.model.Answer answer : question.answers) {
								if(answer.answerType != AnswerType.TYPE_TEXT) {
									continue;
								}
								if(answer.text.length() <= 0) {
									continue;
								}
								pdfStr += "\t" + answerId + ": " + answer.text + "\n";
								answerId++;
							}
							pdfStr += "\n";
							questionId++;
						}
					}
					// Trimming drops the trailing blank line so paragraphs do not end with empty
					// space.
					pdfStr = pdfStr.trim();
					document.add(new Paragraph(pdfStr));
				}
				// close completes the PDF output before success is reported; the finally block
				// then flushes and closes the stream.
				document.close();
				Toast.makeText(context, "PDF file saved on: " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
				return true;
			} catch (DocumentException e) {
				e.printStackTrace();
				return false;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} finally {
				try {
					if(fos != null) {
						fos.flush();
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
