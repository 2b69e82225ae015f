/*
 * Runs a quiz over the static questions list one question at a time, starting at the static
 * questionId. init shows the current question, shows or hides the image and play/stop views by
 * question type, loads the question and answer files from the database, and binds a new
 * AnswerAdapter. The answer button counts a question as correct only if every answer's selection
 * matches its correct flag. Skip always counts as wrong. Both then advance through nextQuestion,
 * which opens the result screen after the last question. Each outcome adds a Score to the static
 * hiScore and bumps a static counter, so questions, questionId and hiScore must be set before the
 * activity starts.
 */
package lanviro.quizmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lanviro.quizmaker.editor.Media;
import lanviro.quizmaker.file.data.HiScore;
import lanviro.quizmaker.file.data.Score;
import lanviro.quizmaker.model.Answer;
import lanviro.quizmaker.model.AnswerType;
import lanviro.quizmaker.model.File;
import lanviro.quizmaker.model.Question;
import lanviro.quizmaker.model.QuestionType;

public class QuizActivity extends Activity
{
    /**
     * The quiz's questions, together with the current index and the counters below, are static so
     * other screens can set and read them around this activity.
     */
    public static List<Question> questions;
    public static int category;
    public static int questionId;
    public static int wrong;
    public static int correct;

    /**
     * Media for the current question's file; it stays null for text questions or when no file is
     * found.
     */
    private Media questionMedia = null;
    /**
     * Media for the current question's answers, one per non-text answer whose file was found, each
     * tagged with its answer's index.
     */
    private List<Media> media = new ArrayList<>();

    /**
     * Created once in onCreate and reused for every answer; released in onDestroy.
     */
    private MediaPlayer correctSound;
    private MediaPlayer wrongSound;

    private DBHelper dbHelper;

    private TextView titleTextView;
    private TextView questionTextView;

    private ImageView imageView;
    private Button playButton;
    private Button stopButton;

    private ListView listView;
    private Button answerButton;
    private Button skipButton;

    /**
     * Replaced for each question; its myAnswers array holds the user's choices in the same order
     * as the answers.
     */
    private AnswerAdapter answerAdapter;

    /**
     * Collects one Score per question answered or skipped.
     */
    public static HiScore hiScore;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quiz);

        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "Fonts/PoetsenOne-Regular.ttf");

        dbHelper = new DBHelper(this);

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setTypeface(typeface);

        questionTextView = (TextView) findViewById(R.id.questionTextView);

        imageView = (ImageView) findViewById(R.id.imageView);

        playButton = (Button) findViewById(R.id.playButton);
        playButton.setTypeface(typeface);
        playButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                play();
            }
        });

        stopButton = (Button) findViewById(R.id.stopButton);
        stopButton.setTypeface(typeface);
        stopButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                stop();
            }
        });

        listView = (ListView) findViewById(R.id.listView);

        answerButton = (Button) findViewById(R.id.answerButton);
        answerButton.setTypeface(typeface);
        answerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Starts from correct and stops at the first mismatch; for example, correct flags
                // [true, false, true] against choices [true, true, true] fail at index 1.
                boolean c = true;

                for(int i = 0; i < questions.get(questionId).answers.size(); i++)
                {
                    if(questions.get(questionId).answers.get(i).correct != answerAdapter.myAnswers[i])
                    {
                        c = false;
                        break;
                    }
                }

                if(c)
                    correctAnswer();
                else
                    wrongAnswer();

                // Advances only after scoring, so the Score records the id of the question that
                // was just answered.
                nextQuestion();
            }
        });

        skipButton = (Button) findViewById(R.id.skipButton);
        skipButton.setTypeface(typeface);
        skipButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Skipping is scored exactly like a wrong answer, including the wrong sound.
                wrongAnswer();
                nextQuestion();
            }
        });

        correctSound = MediaPlayer.create(this, R.raw.correct);
        wrongSound = MediaPlayer.create(this, R.raw.wrong);

        init();
    }

    private void init()
    {
        // Text is always shown; the switch below only changes which media views are visible.
        questionTextView.setText(questions.get(questionId).text);

        // Text questions hide all media views, image questions show only the image, and audio
        // questions show only play and stop.
        switch(questions.get(questionId).questionType)
        {
            case QuestionType.TYPE_TEXT:
                imageView.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.GONE);
                break;
            case QuestionType.TYPE_IMAGE:
                imageView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.GONE);
                break;
            case QuestionType.TYPE_AUDIO:
                imageView.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.VISIBLE);
                break;
        }

        final List<Answer> answers = questions.get(questionId).answers;

        // A new adapter for each question starts with fresh selections for the new answers.
        answerAdapter = new AnswerAdapter(this, answers);

        // Media must be loaded before the image branch below, so that questionMedia belongs to the
        // current question.
        loadMedia(answers);

        if(questions.get(questionId).questionType == QuestionType.TYPE_IMAGE)
        {
            // Falls back to the placeholder question drawable when there is no file or its bitmap
            // is null.
            if(questionMedia == null)
                imageView.setImageBitmap(BitmapFactory.decodeResource(QuizActivity.this.getResources(), R.drawable.question));
            else
            {
                Bitmap bitmap = questionMedia.getBitmap();
                if(bitmap == null)
                    imageView.setImageBitmap(BitmapFactory.decodeResource(QuizActivity.this.getResources(), R.drawable.question));
                else
                    imageView.setImageBitmap(bitmap);
            }
        }

        listView.setAdapter(answerAdapter);
    }

    /**
     * Linear search by answer index; returns null for text answers or answers whose file was not
     * found.
     */
    private Media getMedia(int id)
    {
        for(Media m : media)
        {
            if(m.id == id)
                return m;
        }

        return null;
    }

    private void loadMedia(List<Answer> answers)
    {
        // Releases the previous question's media before loading new media, and resets
        // questionMedia so a text question does not keep the old one.
        releaseMedia();
        questionMedia = null;

        if(questions.get(questionId).questionType != QuestionType.TYPE_TEXT)
        {
            File questionFile = dbHelper.getFile(questions.get(questionId).file);
            if(questionFile != null)
                questionMedia = new Media(0, questionFile.bytes, questionFile.fileType, Media.MEDIA_TYPE_QUESTION, this);
        }

        // Cleared only after release, so every earlier Media has been released before its
        // reference is dropped.
        media.clear();

        // The id goes up for every answer, text ones included, so media ids match answer
        // positions; for answers [text, image, audio], media get ids 1 and 2.
        int id = 0;

        for(Answer answer : answers)
        {
            if(answer.answerType != AnswerType.TYPE_TEXT)
            {
                File file = dbHelper.getFile(answer.file);
                if(file != null)
                {
                    Media m = new Media(id, file.bytes, file.fileType, Media.MEDIA_TYPE_ANSWER, this);
                    media.add(m);
                }
            }

            id++;
        }
    }

    private void releaseMedia()
    {
        if(questionMedia != null)
            questionMedia.release();
        for(Media m : media)
            m.release();
    }

    /**
     * Plays the question's own media; does nothing when there is none.
     */
    private void play()
    {
        if(questionMedia != null)
            questionMedia.play();
    }

    /**
     * Plays the media of the answer at the given index; does nothing for text answers or answers
     * with no file.
     */
    public void play(int id)
    {
        Media m = getMedia(id);
        if(m != null)
            m.play();
    }

    private void stop()
    {
        if(questionMedia != null)
            questionMedia.stop();
    }

    public void stop(int id)
    {
        Media m = getMedia(id);
        if(m != null)
            m.stop();
    }

    /**
     * Returns null when the answer at this index has no loaded media, so the caller must handle a
     * missing bitmap.
     */
    public Bitmap getBitmap(int id)
    {
        Media m = getMedia(id);
        return m != null ? m.getBitmap() : null;
    }

    private void correctAnswer()
    {
        // Records the question's id with a true flag; the first argument is always 0 here.
        Score score = new Score(0, questions.get(questionId).id, true);

        hiScore.scores.add(score);

        correct++;

        // Rewinding first makes the sound start over even if it was still playing from the
        // previous answer.
        correctSound.seekTo(0);
        correctSound.start();
    }

    private void wrongAnswer()
    {
        Score score = new Score(0, questions.get(questionId).id, false);

        hiScore.scores.add(score);

        wrong++;

        wrongSound.seekTo(0);
        wrongSound.start();
    }

    private void nextQuestion()
    {
        // The index is advanced before the check, so with 5 questions, answering index 4 makes
        // questionId 5, which equals the size and opens the result.
        questionId++;

        if(questionId == questions.size())
            showResult();
        else
            init();
    }

    @Override
    public void onBackPressed()
    {
        // Quitting is only confirmed here; Yes opens the result screen with the scores gathered so
        // far.
        AlertDialog.Builder dialog = new AlertDialog.Builder(QuizActivity.this);
        dialog.setTitle("Quit");
        dialog.setMessage("Are you sure you want to quit?");
        dialog.setCancelable(false);
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                showResult();
            }
        });

        dialog.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id) { }
        });

        dialog.create();
        dialog.show();
    }

    @Override
    protected void onDestroy()
    {
        // Frees the per-question media and both sound players when the activity goes away.
        super.onDestroy();
        releaseMedia();
        correctSound.release();
        wrongSound.release();
    }

    private void showResult()
    {
        // Finishes the quiz so it is no longer on the back stack once the result screen opens.
        Intent intent = new Intent(QuizActivity.this, ResultActivity.class);
        startActivity(intent);
        finish();
    }
}
