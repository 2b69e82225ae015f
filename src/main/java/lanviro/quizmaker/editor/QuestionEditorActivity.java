/*
 * Creates a quiz question or rewrites an existing one, together with its answers and media files.
 * Two statics steer it: edit chooses between loading the question with id question and starting
 * empty, and QuestionsEditorCategoriesActivity.category supplies the category. Picked files are
 * kept in memory as Media objects until OK is pressed. The question's file goes in questionMedia,
 * and each answer's file goes in media under that answer's position in the list. OK writes the
 * question row, its file, the answers in list order and then each answer's file, matched by
 * position. goBack then reloads the question list and opens QuestionsEditorActivity.
 */
package lanviro.quizmaker.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lanviro.quizmaker.DBHelper;
import lanviro.quizmaker.R;
import lanviro.quizmaker.model.Answer;
import lanviro.quizmaker.model.AnswerType;
import lanviro.quizmaker.model.Category;
import lanviro.quizmaker.model.File;
import lanviro.quizmaker.model.Question;
import lanviro.quizmaker.model.QuestionType;

public class QuestionEditorActivity extends Activity {
    /**
     * Tells onActivityResult whether a picked file belongs to the question or to the answer at
     * mediaId.
     */
    private static final int REQUEST_LOAD_FILE_QUESTION = 1;
    private static final int REQUEST_LOAD_FILE_ANSWER = 2;

    /**
     * Both are read in onCreate, so the caller sets them before starting this screen. When edit is
     * true, question is the id to load and overwrite; when it is false, a new question is added
     * and question is not read.
     */
    public static boolean edit;
    public static int question;

    private EditText editText;

    /**
     * questionTypeNames mirrors this list index for index, so spinner position i maps to
     * questionTypes.get(i).
     */
    private List<QuestionType> questionTypes;
    private String[] questionTypeNames;
    private Spinner spinner;
    /**
     * Holds a question type id, not a spinner position; it stays text unless edit mode loads
     * another type or the spinner changes it.
     */
    private int questionType = QuestionType.TYPE_TEXT;

    private Button showButton;
    private boolean questionVisible = true;

    private LinearLayout questionLayout;
    private Button selectFileButton;
    private Button playButton;
    private Button stopButton;
    private ImageView imageView;

    /**
     * Answer media whose ids equal answer list positions; getMedia, addMedia and removeMedia all
     * depend on that match.
     */
    private List<Media> media = new ArrayList<Media>();
    private Media questionMedia = null;
    /**
     * Remembers which answer a file pick is for between selectFile and onActivityResult.
     */
    private int mediaId;
    /**
     * File type of the pending pick, attached to the Media that is built when the result arrives.
     */
    private int fileTypeId;

    private ListView listView;
    private AnswerAdapter adapter;
    private TextView totalAnswersTextView;

    private Button insertAnswerButton;
    private Button okButton;
    private Button cancelButton;
    private DBHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_editor);

        Typeface font = Typeface.createFromAsset(
                getApplicationContext().getAssets(),
                "Fonts/PoetsenOne-Regular.ttf");

        dbHelper = new DBHelper(this);

        questionTypes = dbHelper.getQuestionTypes();
        questionTypeNames = new String[questionTypes.size()];
        for(int i = 0; i < questionTypeNames.length; i++) {
            questionTypeNames[i] = questionTypes.get(i).name;
        }

        TextView titleTextView = (TextView)findViewById(R.id.titleTextView);
        titleTextView.setTypeface(font);

        TextView questionTextView = (TextView)findViewById(R.id.questionTextView);
        questionTextView.setTypeface(font);

        Category category = dbHelper.getCategory(QuestionsEditorCategoriesActivity.category);
        TextView categoryTextView = (TextView)findViewById(R.id.categoryTextView);
        // With no matching category the label is hidden instead of showing an empty name.
        if(category == null) {
            categoryTextView.setVisibility(View.GONE);
        }
        else {
            categoryTextView.setText("Category: " + category.name);
        }

        editText = (EditText)findViewById(R.id.editText);

        showButton = (Button)findViewById(R.id.showButton);
        showButton.setTypeface(font);
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleQuestionVisibility();
            }
        });

        questionLayout = (LinearLayout)findViewById(R.id.questionLayout);

        spinner = (Spinner)findViewById(R.id.typeSpinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Converts the chosen position back to a type id and refreshes the media controls
                // to match it.
                questionType = questionTypes.get(position).id;
                updateVisibility();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, questionTypeNames);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(typeAdapter);

        selectFileButton = (Button)findViewById(R.id.selectFileButton);
        selectFileButton.setTypeface(font);
        selectFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file type is taken from the question type selected at the moment of the tap.
                selectFile(Question.getFileType(questionType));
            }
        });
        imageView = (ImageView)findViewById(R.id.imageView);

        playButton = (Button)findViewById(R.id.playButton);
        playButton.setTypeface(font);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });

        stopButton = (Button)findViewById(R.id.stopButton);
        stopButton.setTypeface(font);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });

        List<Answer> answers;
        // In edit mode the stored type and answers replace the defaults, and loadMedia fills
        // questionMedia and media before the adapter is built from these answers.
        if(edit) {
            Question q = dbHelper.getQuestion(question);
            questionType = q.questionType;
            answers = dbHelper.getAnswers(question);
            loadMedia(answers);
        }
        else {
            answers = new ArrayList<Answer>();
        }

        // Question type ids start at 1, spinner positions at 0
        spinner.setSelection(questionType - 1);

        List<AnswerType> answerTypes = dbHelper.getAnswerTypes();
        // The adapter owns the answer list; OK and updateTotalAnswers read it through
        // adapter.answers.
        adapter = new AnswerAdapter(this, answers, answerTypes);

        insertAnswerButton = (Button)findViewById(R.id.insertAnswerButton);
        insertAnswerButton.setTypeface(font);
        insertAnswerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds a blank text answer, which reaches the database only when OK is pressed.
                adapter.add(new Answer(0, 0, "", AnswerType.TYPE_TEXT, 0));
            }
        });

        listView = (ListView)findViewById(R.id.listView);
        listView.setAdapter(adapter);

        if(edit) {
            Question q = dbHelper.getQuestion(question);
            // If no question is found, the text box stays empty.
            if(q != null) {
                editText.setText(q.text);
            }
        }

        totalAnswersTextView = (TextView)findViewById(R.id.totalAnswersTextView);
        totalAnswersTextView.setTypeface(font);
        // Needs adapter to exist, which is why it runs after the adapter is built.
        updateTotalAnswers();

        okButton = (Button)findViewById(R.id.okButton);
        okButton.setTypeface(font);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An answer box stores its text when it loses focus, and a tap does not move it
                listView.clearFocus();
                if(edit) {
                    // The edited question is rebuilt under the same id
                    dbHelper.deleteFiles(question);
                    dbHelper.deleteQuestion(question, false);
                    dbHelper.addQuestion(question,
                            QuestionsEditorCategoriesActivity.category,
                            editText.getText().toString(), questionType, 0, false);

                    // A file is stored only for a non-text question that has media; otherwise the
                    // row stays as addQuestion wrote it.
                    if(questionType != QuestionType.TYPE_TEXT && questionMedia != null) {
                        // addFile returns the new file's id, which updateQuestion then links to
                        // the question.
                        long questionFileId = dbHelper.addFile(questionMedia.bytes, questionMedia.fileType);
                        dbHelper.updateQuestion(question,
                                QuestionsEditorCategoriesActivity.category,
                                editText.getText().toString(), questionType, questionFileId);
                    }

                    // Answers are inserted in list order, and the position-matching pass below
                    // relies on that order.
                    for (Answer answer : adapter.answers) {
                        dbHelper.addAnswer(question, answer.text, answer.correct, answer.answerType, answer.file);
                    }

                    // Answer media is keyed by the answer's position in the list
                    List<Answer> answers = dbHelper.getAnswers(question);
                    // The counter advances for every answer, text answers included, so it tracks
                    // list positions. For example, with text, image and audio answers, the image
                    // answer is matched with media id 1 and the audio answer with media id 2.
                    int id = 0;
                    for (Answer answer : answers) {
                        if (answer.answerType != AnswerType.TYPE_TEXT) {
                            Media m = getMedia(id);
                            // An answer with a non-text type but no picked media keeps the row
                            // written above.
                            if(m != null) {
                                long fileId = dbHelper.addFile(m.bytes, m.fileType);
                                dbHelper.updateAnswer(answer.id, answer.question, answer.text, answer.correct,
                                        answer.answerType, fileId);
                            }
                        }
                        id++;
                    }
                }
                else {
                    // The new question's id n is used for the file link and as the owner of each
                    // answer.
                    long n = dbHelper.addQuestion(QuestionsEditorCategoriesActivity.category,
                            editText.getText().toString(), questionType, 0, true);
                    // Read back so q.id can fetch the inserted answers below.
                    Question q = dbHelper.getQuestion(n);

                    if(questionType != QuestionType.TYPE_TEXT && questionMedia != null) {
                        long questionFileId = dbHelper.addFile(questionMedia.bytes, questionMedia.fileType);
                        dbHelper.updateQuestion(n,
                                QuestionsEditorCategoriesActivity.category,
                                editText.getText().toString(), questionType, questionFileId);
                    }
                    for (Answer answer : adapter.answers) {
                        dbHelper.addAnswer(n, answer.text, answer.correct, answer.answerType, answer.file);
                    }

                    // Re-reads the answers to learn their database ids, then pairs each with its
                    // media by position as in the edit branch.
                    List<Answer> answers = dbHelper.getAnswers(q.id);
                    int id = 0;
                    for (Answer answer : answers) {
                        if (answer.answerType != AnswerType.TYPE_TEXT) {
                            Media m = getMedia(id);
                            if(m != null) {
                                long fileId = dbHelper.addFile(m.bytes, m.fileType);
                                dbHelper.updateAnswer(answer.id, answer.question, answer.text, answer.correct,
                                        answer.answerType, fileId);
                            }
                        }
                        id++;
                    }
                }

                // goBack reloads the question list, so the saved question appears in it.
                goBack();
            }
        });

        cancelButton = (Button)findViewById(R.id.cancelButton);
        cancelButton.setTypeface(font);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        updateVisibility();
    }

    private void toggleQuestionVisibility() {
        // The button text names the next action: "Hide" while the layout is shown, "Show" while it
        // is hidden.
        questionVisible = !questionVisible;
        if(questionVisible) {
            showButton.setText("Hide");
            questionLayout.setVisibility(View.VISIBLE);
        }
        else {
            showButton.setText("Show");
            questionLayout.setVisibility(View.GONE);
        }
    }

    private void updateVisibility() {
        // A text question hides every media control, an image question shows the picker and the
        // image, and an audio question shows the picker with play and stop. An id that matches no
        // case leaves the controls as they are.
        switch(questionType) {
            case QuestionType.TYPE_TEXT:
                selectFileButton.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.GONE);
                break;
            case QuestionType.TYPE_IMAGE:
                selectFileButton.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.GONE);
                // Without media, or with bytes that do not decode to a bitmap, the drawable named
                // question is shown as a placeholder.
                if(questionMedia == null) {
                    imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.question));
                }
                else {
                    Bitmap bitmap = questionMedia.getBitmap();
                    if(bitmap == null) {
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.question));
                    }
                    else {
                        imageView.setImageBitmap(bitmap);
                    }
                }
                break;
            case QuestionType.TYPE_AUDIO:
                selectFileButton.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Public and reads the adapter's current list size, so it can be called again whenever answers
     * are added or removed.
     */
    public void updateTotalAnswers() {
        totalAnswersTextView.setText("Total answers: " + adapter.answers.size());
    }

    private void selectFile(int fileType) {
        fileTypeId = fileType;
        // Any content type is accepted; the fileType argument only tags the result.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_LOAD_FILE_QUESTION);
    }

    /**
     * Variant for one answer: id is that answer's list position.
     */
    public void selectFile(int id, int fileType) {
        mediaId = id;
        fileTypeId = fileType;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_LOAD_FILE_ANSWER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result changes nothing.
        if (requestCode == REQUEST_LOAD_FILE_QUESTION && resultCode == RESULT_OK
                && data != null) {
            Uri uri = data.getData();
            byte[] bytes = getBytes(uri);
            if(bytes == null) {
                return;
            }
            // Question media always uses id 0 and MEDIA_TYPE_QUESTION, while answer media passes
            // MEDIA_TYPE_ANSWER.
            questionMedia = new Media(0, bytes, fileTypeId, Media.MEDIA_TYPE_QUESTION, this);
            // Redraws so an image question shows the newly picked picture at once.
            updateVisibility();
        }
        if(requestCode == REQUEST_LOAD_FILE_ANSWER && resultCode == RESULT_OK
                && data != null) {
            Uri uri = data.getData();
            addMedia(uri);
            // Refreshes the answer rows so they reflect the new media.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear search that returns the first media with this position id, or null when that answer
     * has none.
     */
    public Media getMedia(int id) {
        for(Media m : media) {
            if(m.id == id) {
                return m;
            }
        }
        return null;
    }

    private void loadMedia(List<Answer> answers) {
        Question q = dbHelper.getQuestion(question);
        // The question's file is loaded only for a non-text type, and a missing file leaves
        // questionMedia null.
        if(q.questionType != QuestionType.TYPE_TEXT) {
            File file = dbHelper.getFile(q.file);
            if(file != null) {
                questionMedia = new Media(0, file.bytes, file.fileType, Media.MEDIA_TYPE_QUESTION, this);
            }
        }
        int id = 0;
        for(Answer answer : answers) {
            if(answer.answerType != AnswerType.TYPE_TEXT) {
                File file = dbHelper.getFile(answer.file);
                if(file != null) {
                    Media m = new Media(id, file.bytes, file.fileType, Media.MEDIA_TYPE_ANSWER, this);
                    media.add(m);
                }
            }
            // Counts every answer, so media ids match list positions in the same way as the save
            // loop in OK.
            id++;
        }
    }

    /**
     * Reads the picked content through the content resolver, as pickers return content URIs.
     * Returns null when it cannot be read, and the caller then keeps the current media.
     */
    private byte[] getBytes(Uri uri) {
        InputStream in;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        try {
            in = getContentResolver().openInputStream(uri);
            BufferedInputStream bs = new BufferedInputStream(in);
            byte[] buffer = new byte[8192];
            // Copies in chunks of up to 8192 bytes until read returns -1 at the end of the stream.
            for(int n; (n = bs.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            bs.close();
        } catch (FileNotFoundException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return null;
        }
        return bytes.toByteArray();
    }

    private void addMedia(Uri uri) {
        byte[] bytes = getBytes(uri);
        if(bytes == null) {
            return;
        }
        // A first pick for this answer appends a Media; a repeat pick replaces the existing one at
        // the same index in the list.
        if(getMedia(mediaId) == null) {
            Media m = new Media(mediaId, bytes, fileTypeId, Media.MEDIA_TYPE_ANSWER, this);
            media.add(m);
        }
        else {
            for(int i = 0; i < media.size(); i++) {
                if(media.get(i).id == mediaId) {
                    media.set(i, new Media(mediaId, bytes, fileTypeId, Media.MEDIA_TYPE_ANSWER, this));
                }
            }
        }
    }

    /**
     * Drops the media of a removed answer and shifts later ids down so they still equal positions.
     * For example, ids 0, 2 and 3 with id 2 removed become 0 and 2.
     */
    public void removeMedia(int id) {
        Iterator<Media> i = media.iterator();
        while(i.hasNext()) {
            Media m = i.next();
            if(m.id == id) {
                i.remove();
            } else if(m.id > id) {
                // Later answers move one position up, and their media with them
                m.id--;
            }
        }
    }

    private void play() {
        // Play and stop on the question do nothing while no question media is held.
        if(questionMedia != null) {
            questionMedia.play();
        }
    }

    public void play(int id) {
        // Does nothing when the answer at this position has no media.
        Media m = getMedia(id);
        if(m != null) {
            m.play();
        }
    }

    private void stop() {
        if(questionMedia != null) {
            questionMedia.stop();
        }
    }

    public void stop(int id) {
        Media m = getMedia(id);
        if(m != null) {
            m.stop();
        }
    }

    /**
     * Returns null when the answer has no media; otherwise it passes on whatever that Media's
     * getBitmap returns.
     */
    public Bitmap getBitmap(int id) {
        Media m = getMedia(id);
        if(m == null) {
            return null;
        }
        return m.getBitmap();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(questionMedia != null) {
            questionMedia.release();
        }
        // Releases the question media and every answer media when the screen is destroyed.
        for(Media m : media) {
            m.release();
        }
    }

    private void goBack() {
        // Reloads the static list that QuestionsEditorActivity reads and clears its search before
        // opening it. OK, Cancel and Back all return this way.
        QuestionsEditorActivity.questions = dbHelper.getQuestions(QuestionsEditorCategoriesActivity.category);
        QuestionsEditorActivity.search = "";
        Intent intent = new Intent(QuestionEditorActivity.this, QuestionsEditorActivity.class);
        startActivity(intent);
        finish();
    }
}
