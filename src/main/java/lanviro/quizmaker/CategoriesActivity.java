/*
 * Lists quiz categories, filters them by a search string, and starts a quiz for the chosen one.
 * The full list comes from the static categories field, which must be set before this activity is
 * created. search is also static, so the last filter stays in place across new instances until it
 * is changed. Picking a category that requires a password first prompts for it. startQuiz loads
 * that category's questions through DBHelper, optionally shuffles questions and answers, and
 * resets QuizActivity's static quiz state before launching it.
 */
package lanviro.quizmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lanviro.quizmaker.file.data.HiScore;
import lanviro.quizmaker.model.Category;
import lanviro.quizmaker.model.Question;

public class CategoriesActivity extends Activity {

	/**
	 * Read without a null check in onCreate, so it must be assigned before this activity starts.
	 */
	public static List<Category> categories;
	public static String search = "";

	private static Random random = new Random();
	private DBHelper dbHelper;
	private List<Category> list;
	private Bitmap lockBitmap, startBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Typeface typeface = Typeface.createFromAsset(
				getApplicationContext().getAssets(),
				"Fonts/PoetsenOne-Regular.ttf");

		dbHelper = new DBHelper(this);
		startBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.start);
		lockBitmap = BitmapFactory
				.decodeResource(getResources(), R.drawable.lock);

		// An empty category list gets a separate layout with no list or search controls, so
		// setAdapter is never reached.
		if (categories.size() > 0) {
			setContentView(R.layout.categories);

			// list is the filtered subset the adapter shows; categories stays whole and supplies
			// the total in the count label.
			list = SearchTool.searchCategories(search, categories);

			TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
			titleTextView.setTypeface(typeface);

			final ListView listView = (ListView) findViewById(R.id.listView);

			final EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
			searchEditText.setText(search);

			final TextView totalCategoriesTextView = (TextView) findViewById(R.id.totalCategoriesTextView);
			totalCategoriesTextView.setTypeface(typeface);

			Button searchButton = (Button) findViewById(R.id.searchButton);
			searchButton.setTypeface(typeface);
			searchButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Search and clear both rebuild the adapter from a fresh filter result rather
					// than filtering the existing adapter.
					search = searchEditText.getText().toString();
					list = SearchTool.searchCategories(search, categories);
					setAdapter(typeface, listView, totalCategoriesTextView);
				}
			});

			Button clearButton = (Button) findViewById(R.id.clearButton);
			clearButton.setTypeface(typeface);
			clearButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					searchEditText.setText("");
					search = "";
					list = SearchTool.searchCategories(search, categories);
					setAdapter(typeface, listView, totalCategoriesTextView);
				}
			});

			setAdapter(typeface, listView, totalCategoriesTextView);

		} else {
			setContentView(R.layout.categories_no_categories);

			TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
			titleTextView.setTypeface(typeface);

			TextView noCategoriesTextView = (TextView) findViewById(R.id.noCategoriesTextView);
			noCategoriesTextView.setTypeface(typeface);
		}
	}

	/**
	 * Builds a new adapter over the current list, rebinds the item click listener and updates the
	 * label, e.g. "Total categories: 3 of 10" after a search.
	 */
	private void setAdapter(final Typeface typeface, ListView listView,
			TextView totalCategoriesTextView) {
		ArrayAdapter<Category> adapter = new ArrayAdapter<Category>(this,
				R.layout.list_item_image, R.id.text1, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				TextView text1 = (TextView) view.findViewById(R.id.text1);
				// The text is set from the name field rather than the toString value that
				// ArrayAdapter writes by default.
				text1.setText(list.get(position).name);

				// DBHelper is queried on every getView call just to count this row's questions.
				List<Question> questions = dbHelper
						.getQuestions(list.get(position).id);
				TextView text2 = (TextView) view.findViewById(R.id.text2);
				text2.setTypeface(typeface);
				text2.setText("Total questions: " + questions.size());

				ImageView imageView = (ImageView) view
						.findViewById(R.id.imageView);

				// Shows the lock icon only when a start password is required and non-empty; the
				// same condition decides whether onItemClick prompts.
				if (list.get(position).passwordForStart
						&& list.get(position).password.length() > 0) {
					imageView.setImageBitmap(lockBitmap);
				} else {
					imageView.setImageBitmap(startBitmap);
				}

				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long rowId) {
				final int id = position;
				if (list.get(id).password.length() > 0
						&& list.get(position).passwordForStart) {

					AlertDialog.Builder dialog = new AlertDialog.Builder(
							CategoriesActivity.this);
					dialog.setTitle("Password");

					final EditText input = new EditText(
							CategoriesActivity.this);
					input.setInputType(129);
					dialog.setView(input);

					dialog.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String password = input.getText()
											.toString();
									// A plain string comparison with the stored password; on a
									// mismatch an error dialog is shown and no quiz starts.
									if (password.equals(list.get(id).password)) {
										startQuiz(id, list);
									} else {
										AlertDialog.Builder dialogWrongPassword = new AlertDialog.Builder(
												CategoriesActivity.this);
										dialogWrongPassword.setTitle("Error");
										dialogWrongPassword
												.setMessage("Wrong password!");

										dialogWrongPassword
												.setPositiveButton(
														"OK",
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
															}
														});
										dialogWrongPassword.create();
										dialogWrongPassword.show();
									}
								}
							});
					dialog.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					dialog.create();
					dialog.show();
				} else {
					startQuiz(position, list);
				}
			}

		});
		totalCategoriesTextView.setText("Total categories: " + list.size()
				+ " of " + categories.size());
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, QuizMakerActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * The category id is stored in QuizActivity first and then used to load the questions. With no
	 * questions, a dialog is shown and this screen stays open, but QuizActivity.category keeps the
	 * new id.
	 */
	private void startQuiz(int position, List<Category> categoryList) {
		QuizActivity.category = categoryList.get(position).id;

		List<Question> questions = dbHelper
				.getQuestions(QuizActivity.category);

		if (questions.size() > 0) {
			// Questions and answers are shuffled only when the category's own flags ask for it.
			if (categoryList.get(position).shuffleQuestions) {
				questions = shuffleQuestions(questions);
			}

			if (categoryList.get(position).shuffleAnswers) {
				for (Question question : questions) {
					question.shuffleAnswers();
				}
			}

			// Resets the question index and the correct and wrong counters so the new run starts
			// from zero.
			QuizActivity.questions = questions;
			QuizActivity.questionId = 0;
			QuizActivity.correct = 0;
			QuizActivity.wrong = 0;
			QuizActivity.hiScore = new HiScore(QuizActivity.category, 0, "");

			Intent intent = new Intent(CategoriesActivity.this,
					QuizActivity.class);
			startActivity(intent);
			// Finishing here means back from the quiz does not return to this instance.
			finish();
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					CategoriesActivity.this);
			dialog.setTitle("Quiz");
			dialog.setMessage("There are no questions!");
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog.setCancelable(true);
			dialog.create();
			dialog.show();
		}
	}

	/**
	 * Builds a random order by rejection: it draws random indices and appends a question only if
	 * no question with the same id is already present, until the sizes match. E.g. with three
	 * questions, draws 1, 1, 0, 2 give [q1, q0, q2], and the repeated 1 is skipped. The loop ends
	 * only once every id is in the new list, so the input ids must be distinct.
	 */
	public List<Question> shuffleQuestions(List<Question> questions) {
		List<Question> newQuestions = new ArrayList<Question>();

		if (questions.size() > 0) {
			do {
				int questionId = random.nextInt(questions.size());
				Question question = questions.get(questionId);
				if (!containsQuestion(question, newQuestions)) {
					newQuestions.add(question);
				}
			} while (newQuestions.size() < questions.size());
		}

		return newQuestions;
	}

	/**
	 * Matches by id, not by object reference, so two Question objects with the same id count as
	 * the same question.
	 */
	private boolean containsQuestion(Question question,
			List<Question> questions) {
		boolean flag = false;

		for (Question q : questions) {
			if (q.id == question.id) {
				flag = true;
				break;
			}
		}
		return flag;
	}
}
