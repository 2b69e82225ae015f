/*
 * Keeps the quiz data in one SQLite file through Android's SQLiteOpenHelper. Categories own
 * questions and questions own answers; both questions and answers may point at a row in the files
 * table, which holds raw bytes. A hiscore row ties a player to a category, and its scores rows
 * record how each question went. Each read opens a cursor, maps its rows into model objects and
 * closes it, and nested reads such as questions with their answers run one more query per parent
 * row. Deletes cascade by hand from child rows to parents, most writes report their outcome as
 * toasts, and backup and restore copy the database file itself.
 */
package lanviro.quizmaker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.List;

import lanviro.quizmaker.model.Answer;
import lanviro.quizmaker.model.AnswerType;
import lanviro.quizmaker.model.Category;
import lanviro.quizmaker.model.DatabaseInfo;
import lanviro.quizmaker.model.FileType;
import lanviro.quizmaker.model.HiScore;
import lanviro.quizmaker.model.HiScoreInfo;
import lanviro.quizmaker.model.Player;
import lanviro.quizmaker.model.Question;
import lanviro.quizmaker.model.QuestionType;
import lanviro.quizmaker.model.Score;

/**
 * The table and column constants are public so other code can query the same names. The database
 * is opened lazily on the first getReadableDatabase or getWritableDatabase call, and on that first
 * open of a new file onCreate runs.
 */
public class DBHelper extends SQLiteOpenHelper {

    // DATABASE NAME
    public static final String DATABASE_NAME = "quiz_maker.db";

    // TABLE NAMES
    public static final String TABLE_NAME_CATEGORIES = "categories";
    /**
     * Table names double as the targets of the hand-written cascades below, so a new table that
     * references another needs its rows removed in the matching delete method too.
     */
    public static final String TABLE_NAME_QUESTIONS = "questions";
    public static final String TABLE_NAME_ANSWERS = "answers";
    public static final String TABLE_NAME_SCORES = "scores";
    public static final String TABLE_NAME_HISCORES = "hiscores";
    public static final String TABLE_NAME_PLAYERS = "players";
    public static final String TABLE_NAME_FILE_TYPES = "file_types";
    public static final String TABLE_NAME_QUESTION_TYPES = "question_types";
    public static final String TABLE_NAME_ANSWER_TYPES = "answer_types";
    public static final String TABLE_NAME_FILES = "files";

    // COLUMN NAMES
    public static final String COLUMN_NAME_ID = "id";
    /**
     * "name" is used by categories, players and the three type tables; only the players table
     * declares it UNIQUE.
     */
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_PASSWORD = "password";
    public static final String COLUMN_NAME_PASSWORD_FOR_START = "password_for_start";
    public static final String COLUMN_NAME_CATEGORY = "category";
    public static final String COLUMN_NAME_QUESTION = "question";
    public static final String COLUMN_NAME_ANSWER = "answer";
    public static final String COLUMN_NAME_PLAYER = "player";
    public static final String COLUMN_NAME_HISCORE = "hiscore";
    public static final String COLUMN_NAME_CORRECT = "correct";
    public static final String COLUMN_NAME_DATE_CREATED = "date_created";
    public static final String COLUMN_NAME_DATE = "date";
    public static final String COLUMN_NAME_TEXT = "text";
    public static final String COLUMN_NAME_REGISTRATION_DATE = "registration_date";
    public static final String COLUMN_NAME_FILE = "file";
    public static final String COLUMN_NAME_FILE_TYPE = "file_type";
    public static final String COLUMN_NAME_BYTES = "bytes";
    public static final String COLUMN_NAME_QUESTION_TYPE = "question_type";
    public static final String COLUMN_NAME_ANSWER_TYPE = "answer_type";
    public static final String COLUMN_NAME_SHUFFLE_QUESTIONS = "shuffle_questions";
    public static final String COLUMN_NAME_SHUFFLE_ANSWERS = "shuffle_answers";

    /**
     * Used to show toasts, to locate the database file and to open content URIs during restore.
     * Toast.makeText needs a thread with a Looper, so the methods here that toast are meant to be
     * called from such a thread, normally the main thread.
     */
    private Context context;

    /**
     * Fixed version 1: onUpgrade runs only if a file stored with a lower version is opened. The
     * null factory gives the default cursor type.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    /**
     * Runs once, when the helper opens a file that has no schema yet; the tables and seed rows
     * below are created in that first open.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The flag columns password_for_start, shuffle_questions and shuffle_answers hold 1 for
        // true and 0 for false, which is what the readers below compare against.
        db.execSQL(
                "CREATE TABLE " + TABLE_NAME_CATEGORIES + " (" +
                        COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        COLUMN_NAME_NAME + " TEXT, " +
                        COLUMN_NAME_PASSWORD + " TEXT, " +
                        COLUMN_NAME_PASSWORD_FOR_START + " INTEGER, " +
                        COLUMN_NAME_DATE_CREATED + " TEXT, " +
                        COLUMN_NAME_SHUFFLE_QUESTIONS + " INTEGER, " +
                        COLUMN_NAME_SHUFFLE_ANSWERS + " INTEGER)"
        );
        // The file column holds an id from the files table. These foreign keys name question_types
        // and files, which are created later in this method; SQLite accepts a reference to a table
        // that does not exist yet.
        db.execSQL(
                "CREATE TABLE " + TABLE_NAME_QUESTIONS + " (" +
                        COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        COLUMN_NAME_CATEGORY + " INTEGER, " +
                        COLUMN_NAME_TEXT + " TEXT, " +
                        COLUMN_NAME_QUESTION_TYPE + " INTEGER, " +
                        COLUMN_NAME_FILE + " INTEGER, " +
                        "FOREIGN KEY(" + COLUMN_NAME_CATEGORY + ") REFERENCES " + TABLE_NAME_CATEGORIES + "(" + COLUMN_NAME_ID + "), " +
                        "FOREIGN KEY(" + COLUMN_NAME_QUESTION_TYPE + ") REFERENCES " + TABLE_NAME_QUESTION_TYPES + "(" + COLUMN_NAME_ID + "), " +
                        "FOREIGN KEY(" + COLUMN_NAME_FILE + ") REFERENCES " + TABLE_NAME_FILES + "(" + COLUMN_NAME_ID + ")" +
                        ")"
        );
        // Lookup table whose rows are fixed by the inserts at the end of onCreate rather than by
        // user input.
        db.execSQL(
                "CREATE TABLE " + TABLE_NAME_QUESTION_TYPES + " (" +
                        COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        COLUMN_NAME_NAME + " TEXT)"
        );
        // Each answer points at its question; correct is 1 or 0, and file is an id in the files
        // table in the same way as for questions.
        db.execSQL(
                "CREATE TABLE " + TABLE_NAME_ANSWERS + " (" +
                        COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        COLUMN_NAME_QUESTION + " INTEGER, " +
                        COLUMN_NAME_TEXT + " TEXT, " +
                        COLUMN_NAME_CORRECT + " INTEGER, " +
                        COLUMN_NAME_ANSWER_TYPE + " INTEGER, " +
                        COLUMN_NAME_FILE + " INTEGER, " +
                        "FOREIGN KEY(" + COLUMN_NAME_QUESTION + ") REFERENCES " + TABLE_NAME_QUESTIONS + "(" + COLUMN_NAME_ID + "), " +
                        "FOREIGN KEY(" + COLUMN_NAME_ANSWER_TYPE + ") REFERENCES " + TABLE_NAME_ANSWER_TYPES + "(" + COLUMN_NAME_ID + "), " +
                        "FOREIGN KEY(" + COLUMN_NAME_FILE + ") REFERENCES " + TABLE_NAME_FILES + "(" + COLUMN_NAME_ID + ")" +
                        ")"
        );
        // Lookup table seeded with the same three names and ids as question_types.
        db.execSQL(
                "CREATE TABLE " + TABLE_NAME_ANSWER_TYPES + " (" +
                        COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        COLUMN_NAME_NAME + " TEXT)"
        );
        // One row per question answered within a hiscore. The correct column is counted as 1 or 0
        // by getHiScores, so values other than those two are counted in neither total.
        db.execSQL(
                "CREATE TABLE " + TABLE_NAME_SCORES + " (" +
                        COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        COLUMN_NAME_HISCORE + " INTEGER, " +
                        COLUMN_NAME_QUESTION + " INTEGER, " +
                        COLUMN_NAME_CORRECT + " INTEGER, " +
                        "FOREIGN KEY(" + COLUMN_NAME_HISCORE + ") REFERENCES " + TABLE_NAME_HISCORES + "(" + COLUMN_NAME_ID + "), " +
                        "FOREIGN KEY(" + COLUMN_NAME_QUESTION + ") REFERENCES " + TABLE_NAME_QUESTIONS + "(" + COLUMN_NAME_ID + ")" +
                        ")"
        );
        // A hiscore row only stores who played which category and when; its correct and wrong
        // totals are computed from the scores rows in getHiScores rather than kept here.
        db.execSQL(
                "CREATE TABLE " + TABLE_NAME_HISCORES + " (" +
                        COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        COLUMN_NAME_CATEGORY + " INTEGER, " +
                        COLUMN_NAME_PLAYER + " INTEGER, " +
                        COLUMN_NAME_DATE + " TEXT, " +
                        "FOREIGN KEY(" + COLUMN_NAME_CATEGORY + ") REFERENCES " + TABLE_NAME_CATEGORIES + "(" + COLUMN_NAME_ID + "), " +
                        "FOREIGN KEY(" + COLUMN_NAME_PLAYER + ") REFERENCES " + TABLE_NAME_PLAYERS + "(" + COLUMN_NAME_ID + ")" +
                        ")"
        );
        // The UNIQUE name makes insert return -1 for a second player with an existing name, and
        // update throw for a rename onto one.
        db.execSQL(
                "CREATE TABLE " + TABLE_NAME_PLAYERS + " (" +
                        COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        COLUMN_NAME_NAME + " VARCHAR UNIQUE, " +
                        COLUMN_NAME_PASSWORD + " TEXT, " +
                        COLUMN_NAME_REGISTRATION_DATE + " TEXT)"
        );
        // Each row holds one whole file as a BLOB together with its file type id.
        db.execSQL(
                "CREATE TABLE " + TABLE_NAME_FILES + " (" +
                        COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        COLUMN_NAME_BYTES + " BLOB, " +
                        COLUMN_NAME_FILE_TYPE + " INTEGER, " +
                        "FOREIGN KEY(" + COLUMN_NAME_FILE_TYPE + ") REFERENCES " + TABLE_NAME_FILE_TYPES + "(" + COLUMN_NAME_ID + ")" +
                        ")"
        );
        // Lookup table seeded with two rows, Image and Audio.
        db.execSQL(
                "CREATE TABLE " + TABLE_NAME_FILE_TYPES + " (" +
                        COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        COLUMN_NAME_NAME + " TEXT)"
        );
        // Type ids are fixed so callers can pass them as plain numbers. The numbering differs
        // between tables: Image is 2 as a question or answer type but 1 as a file type, and Audio
        // is 3 versus 2, so a question type id cannot be reused as a file type id. OR IGNORE skips
        // a row whose id already exists instead of failing.
        db.execSQL("INSERT OR IGNORE INTO " + TABLE_NAME_QUESTION_TYPES + "(" + COLUMN_NAME_ID + ", " + COLUMN_NAME_NAME + ")" + " VALUES (1, 'Text')");
        db.execSQL("INSERT OR IGNORE INTO " + TABLE_NAME_QUESTION_TYPES + "(" + COLUMN_NAME_ID + ", " + COLUMN_NAME_NAME + ")" + " VALUES (2, 'Image')");
        db.execSQL("INSERT OR IGNORE INTO " + TABLE_NAME_QUESTION_TYPES + "(" + COLUMN_NAME_ID + ", " + COLUMN_NAME_NAME + ")" + " VALUES (3, 'Audio')");
        db.execSQL("INSERT OR IGNORE INTO " + TABLE_NAME_ANSWER_TYPES + "(" + COLUMN_NAME_ID + ", " + COLUMN_NAME_NAME + ")" + " VALUES (1, 'Text')");
        db.execSQL("INSERT OR IGNORE INTO " + TABLE_NAME_ANSWER_TYPES + "(" + COLUMN_NAME_ID + ", " + COLUMN_NAME_NAME + ")" + " VALUES (2, 'Image')");
        db.execSQL("INSERT OR IGNORE INTO " + TABLE_NAME_ANSWER_TYPES + "(" + COLUMN_NAME_ID + ", " + COLUMN_NAME_NAME + ")" + " VALUES (3, 'Audio')");
        db.execSQL("INSERT OR IGNORE INTO " + TABLE_NAME_FILE_TYPES + "(" + COLUMN_NAME_ID + ", " + COLUMN_NAME_NAME + ")" + " VALUES (1, 'Image')");
        db.execSQL("INSERT OR IGNORE INTO " + TABLE_NAME_FILE_TYPES + "(" + COLUMN_NAME_ID + ", " + COLUMN_NAME_NAME + ")" + " VALUES (2, 'Audio')");
    }

    /**
     * Called when the stored version is lower than the one given to the constructor; every table
     * is dropped, so all quiz data is lost and only the seeded type rows come back.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_CATEGORIES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_QUESTIONS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_QUESTION_TYPES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_ANSWERS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_ANSWER_TYPES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SCORES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_HISCORES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_PLAYERS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_FILES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_FILE_TYPES);
        // Rebuilds the full schema and seed rows on the now empty file.
        onCreate(db);
    }

    // region BACKUP / RESTORE
    private String generateFileName() {
        // Relative to the external storage root; createBackup joins it with that root when it
        // writes the file.
        String path = "Quiz Maker/Backup";
        // Produces the first backup name not yet taken for the current date in that folder.
        String name;
        int count = 1;

        // The first try has no suffix and later tries add " (2)", " (3)" and so on. For example,
        // if "Database D.db" and "Database D (2).db" exist, where D is the value from DateTool,
        // the third pass returns "Quiz Maker/Backup/Database D (3).db".
        do {
            name = "Database " + DateTool.getCurrentDate() + ((count == 1) ? "" : " (" + count + ")") + ".db";
            count++;
        }
        while (new File(Environment.getExternalStorageDirectory() + "/" + path, name).exists());

        // Returns the path relative to external storage, which is also what the success toast
        // shows to the user.
        return path + "/" + name;
    }

    /**
     * Copies the live database file byte for byte to a new file under external storage. Returns
     * true only when the copy finished; every other branch, including any exception, shows a toast
     * and falls through to false.
     */
    public boolean createBackup() {
        try {
            File sd = Environment.getExternalStorageDirectory();

            // If external storage is not writable, no folder is created and nothing is copied.
            if (sd.canWrite()) {
                String backupDBPath = generateFileName();
                // The same path the helper itself opens, so the copy is exactly the file the app
                // is using.
                File currentDB = context.getDatabasePath(DATABASE_NAME);
                File backupDB = new File(sd, backupDBPath);

                // Creates "Quiz Maker/Backup" if needed; the result is ignored because mkdirs
                // returns false when the folders already exist. If they cannot be made, opening
                // the output stream throws and the catch reports it.
                backupDB.getParentFile().mkdirs();

                // A database that has never been opened has no file yet, so there is nothing to
                // back up and the error toast is shown.
                if (currentDB.exists()) {
                    // Try-with-resources closes both channels even when the transfer throws.
                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        // Position 0 and the source size ask for the whole file in one call.
                        dst.transferFrom(src, 0, src.size());
                    }
                    Toast.makeText(context, "Database file saved on: " + backupDBPath, Toast.LENGTH_SHORT).show();
                    return true;
                }
                else {
                    Toast.makeText(context, "Error: Backup not created!", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(context, "Error: Backup not created!", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ex) {
            // Any failure, including an unwritable target, ends here, and the exception message is
            // the only feedback.
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Replaces the app's database file with the content behind the given URI, such as a backup
     * chosen by the user. The helper is closed first and reopened at the end, so callers get a
     * fresh connection to the loaded data.
     */
    public void loadFile(Uri uri) {
        try {
            // Closes the helper's open database so no connection is reading or writing the file
            // while it is overwritten.
            close();
            File sd = Environment.getExternalStorageDirectory();

            // The check is on external storage even though the data is read through the content
            // resolver.
            if (sd.canRead()) {
                File currentDB = context.getDatabasePath(DATABASE_NAME);

                // May throw for a URI that cannot be opened, which the catch turns into a toast.
                InputStream newDB = context.getContentResolver().openInputStream(uri);

                if (newDB != null) {
                    // Opening a FileOutputStream on the current file truncates it before any byte
                    // is copied. Closing the wrapping channel also closes the input stream from
                    // the resolver.
                    try (ReadableByteChannel src = Channels.newChannel(newDB);
                         FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                        // Long.MAX_VALUE as the count means copy until the source stream ends,
                        // since the input length is not known in advance.
                        dst.transferFrom(src, 0, Long.MAX_VALUE);
                    }
                    // Opening the loaded file once lets the helper check its version, running
                    // onCreate or onUpgrade if needed, before the connection is closed again for
                    // the next caller.
                    getWritableDatabase().close();
                    Toast.makeText(context, "Database file loaded!", Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(context, "Error: Database file not loaded!", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(context, "Error: Database file not loaded!", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empties seven tables but leaves question_types, answer_types and file_types, so the seeded
     * rows survive. The file itself is not removed, and AUTOINCREMENT keeps its counters, so new
     * rows continue numbering after the highest ids used before.
     */
    public void deleteDatabase() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // The delete statements run one at a time, and the catch reports the first exception
            // with a toast.
            db.delete(TABLE_NAME_CATEGORIES, null, null);
            db.delete(TABLE_NAME_QUESTIONS, null, null);
            db.delete(TABLE_NAME_ANSWERS, null, null);
            db.delete(TABLE_NAME_SCORES, null, null);
            db.delete(TABLE_NAME_HISCORES, null, null);
            db.delete(TABLE_NAME_PLAYERS, null, null);
            db.delete(TABLE_NAME_FILES, null, null);
            Toast.makeText(context, "Database deleted!", Toast.LENGTH_LONG).show();
        }
        catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns row counts for all ten tables in one object, or null if the query yields no row.
     */
    public DatabaseInfo getDatabaseInfo() {
        DatabaseInfo databaseInfo = null;
        SQLiteDatabase db = getReadableDatabase();
        // Each count is a scalar subquery, so the result is always a single row. On a new database
        // the type counts come out as 3, 3 and 2 from the seed rows.
        Cursor cursor = db.rawQuery(
                "SELECT " +
                        "(SELECT COUNT(" + TABLE_NAME_CATEGORIES + ".id) FROM " + TABLE_NAME_CATEGORIES + ") total_categories, " +
                        "(SELECT COUNT(" + TABLE_NAME_QUESTIONS + ".id) FROM " + TABLE_NAME_QUESTIONS + ") total_questions, " +
                        "(SELECT COUNT(" + TABLE_NAME_QUESTION_TYPES + ".id) FROM " + TABLE_NAME_QUESTION_TYPES + ") total_question_types, " +
                        "(SELECT COUNT(" + TABLE_NAME_ANSWERS + ".id) FROM " + TABLE_NAME_ANSWERS + ") total_answers, " +
                        "(SELECT COUNT(" + TABLE_NAME_ANSWER_TYPES + ".id) FROM " + TABLE_NAME_ANSWER_TYPES + ") total_answer_types, " +
                        "(SELECT COUNT(" + TABLE_NAME_SCORES + ".id) FROM " + TABLE_NAME_SCORES + ") total_scores, " +
                        "(SELECT COUNT(" + TABLE_NAME_HISCORES + ".id) FROM " + TABLE_NAME_HISCORES + ") total_hiscores, " +
                        "(SELECT COUNT(" + TABLE_NAME_PLAYERS + ".id) FROM " + TABLE_NAME_PLAYERS + ") total_players, " +
                        "(SELECT COUNT(" + TABLE_NAME_FILES + ".id) FROM " + TABLE_NAME_FILES + ") total_files, " +
                        "(SELECT COUNT(" + TABLE_NAME_FILE_TYPES + ".id) FROM " + TABLE_NAME_FILE_TYPES + ") total_file_types",
                null
        );
        if (cursor.moveToFirst()) {
            if (!cursor.isAfterLast()) {
                // Columns are found by the aliases given in the query, so renaming an alias there
                // also means changing the string here.
                int totalCategories = cursor.getInt(cursor.getColumnIndex("total_categories"));
                int totalQuestions = cursor.getInt(cursor.getColumnIndex("total_questions"));
                int totalQuestionTypes = cursor.getInt(cursor.getColumnIndex("total_question_types"));
                int totalAnswers = cursor.getInt(cursor.getColumnIndex("total_answers"));
                int totalAnswerTypes = cursor.getInt(cursor.getColumnIndex("total_answer_types"));
                int totalScores = cursor.getInt(cursor.getColumnIndex("total_scores"));
                int totalHiScores = cursor.getInt(cursor.getColumnIndex("total_hiscores"));
                int totalPlayers = cursor.getInt(cursor.getColumnIndex("total_players"));
                int totalFiles = cursor.getInt(cursor.getColumnIndex("total_files"));
                int totalFileTypes = cursor.getInt(cursor.getColumnIndex("total_file_types"));
                databaseInfo = new DatabaseInfo(totalCategories, totalQuestions, totalQuestionTypes, totalAnswers, totalAnswerTypes, totalScores, totalHiScores, totalPlayers, totalFiles, totalFileTypes);
            }
        }
        cursor.close();
        return databaseInfo;
    }
    // endregion

    // region INSERT / UPDATE / DELETE
    public void addCategory(String name, String password, boolean passwordForStart, String dateCreated, boolean shuffleQuestions, boolean shuffleAnswers) {
        // Adds a category and reports the result by toast only; insertCategory does the same work
        // but returns the new id.
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_NAME, name);
            values.put(COLUMN_NAME_PASSWORD, password);
            // The strings "1" and "0" go into an INTEGER column, where SQLite's integer affinity
            // stores them as the numbers 1 and 0. That is why getCategories can read them back
            // with getInt and compare with 1.
            values.put(COLUMN_NAME_PASSWORD_FOR_START, (passwordForStart == true) ? "1" : "0");
            values.put(COLUMN_NAME_DATE_CREATED, dateCreated);
            values.put(COLUMN_NAME_SHUFFLE_QUESTIONS, (shuffleQuestions == true) ? "1" : "0");
            values.put(COLUMN_NAME_SHUFFLE_ANSWERS, (shuffleAnswers == true) ? "1" : "0");
            // insert returns -1 on a failed write instead of throwing; the catch only sees errors
            // such as failing to open the database.
            if (getWritableDatabase().insert(TABLE_NAME_CATEGORIES, null, values) == -1)
                Toast.makeText(context, "Error: Category not added!", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context, "Category added!", Toast.LENGTH_SHORT).show();
        }
        catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same row as addCategory, but the caller gets the new row id, or -1 when the insert failed or
     * threw. Only a thrown exception shows a toast; a -1 from insert is silent.
     */
    public long insertCategory(String name, String password, boolean passwordForStart, String dateCreated, boolean shuffleQuestions, boolean shuffleAnswers) {
        long id = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_NAME, name);
            values.put(COLUMN_NAME_PASSWORD, password);
            values.put(COLUMN_NAME_PASSWORD_FOR_START, (passwordForStart == true) ? "1" : "0");
            values.put(COLUMN_NAME_DATE_CREATED, dateCreated);
            values.put(COLUMN_NAME_SHUFFLE_QUESTIONS, (shuffleQuestions == true) ? "1" : "0");
            values.put(COLUMN_NAME_SHUFFLE_ANSWERS, (shuffleAnswers == true) ? "1" : "0");
            id = getWritableDatabase().insert(TABLE_NAME_CATEGORIES, null, values);
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return id;
    }

    /**
     * Changes every editable field but leaves date_created as it was set at creation.
     */
    public void updateCategory(int id, String name, String password, boolean passwordForStart, boolean shuffleQuestions, boolean shuffleAnswers) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_NAME, name);
            values.put(COLUMN_NAME_PASSWORD, password);
            values.put(COLUMN_NAME_PASSWORD_FOR_START, (passwordForStart == true) ? "1" : "0");
            values.put(COLUMN_NAME_SHUFFLE_QUESTIONS, (shuffleQuestions == true) ? "1" : "0");
            values.put(COLUMN_NAME_SHUFFLE_ANSWERS, (shuffleAnswers == true) ? "1" : "0");
            SQLiteDatabase db = getWritableDatabase();
            // update returns the number of rows changed, so 0 means no category has this id.
            int done = db.update(TABLE_NAME_CATEGORIES, values, COLUMN_NAME_ID + "=?", new String[]{String.valueOf(id)});
            if (done == 0)
                Toast.makeText(context, "Error: Category not updated!", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context, "Category updated!", Toast.LENGTH_SHORT).show();
        }
        catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes a category together with its questions, their answers, the files both point at, and
     * all hiscores and scores recorded for the category.
     */
    public void deleteCategory(int id) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Questions and their answers are loaded before anything is deleted because their file
            // ids are needed, and those ids are lost once the rows are gone.
            List<Question> questions = getQuestions(id);

            for (Question question : questions) {
                // A file id that matches no row just deletes nothing, so questions without a
                // stored file pass through harmlessly.
                db.delete(TABLE_NAME_FILES, COLUMN_NAME_ID + "=?", new String[]{String.valueOf(question.file)});
                for (Answer answer : question.answers)
                    db.delete(TABLE_NAME_FILES, COLUMN_NAME_ID + "=?", new String[]{String.valueOf(answer.file)});
                // Answers go before their question, so no answer row is left pointing at a removed
                // question.
                db.delete(TABLE_NAME_ANSWERS, COLUMN_NAME_QUESTION + "=?", new String[]{String.valueOf(question.id)});
            }
            db.delete(TABLE_NAME_QUESTIONS, COLUMN_NAME_CATEGORY + "=?", new String[]{String.valueOf(id)});
            // Scores must go before hiscores: the subquery finds the category's hiscore ids, and
            // if the hiscores were deleted first it would find none and the scores would stay
            // behind.
            db.delete(TABLE_NAME_SCORES, COLUMN_NAME_HISCORE + " IN (SELECT " + COLUMN_NAME_ID + " FROM " + TABLE_NAME_HISCORES + " WHERE " + COLUMN_NAME_CATEGORY + "=?)", new String[]{String.valueOf(id)});
            db.delete(TABLE_NAME_HISCORES, COLUMN_NAME_CATEGORY + "=?", new String[]{String.valueOf(id)});
            // The literal "id" is the same column as COLUMN_NAME_ID. Only this last delete decides
            // the toast, so an unknown id still runs the earlier steps, which match nothing.
            int done = db.delete(TABLE_NAME_CATEGORIES, "id=?", new String[]{String.valueOf(id)});
            if (done == 0)
                Toast.makeText(context, "Error: Category not deleted!", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context, "Category deleted!", Toast.LENGTH_SHORT).show();
        }
        catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inserts a question with a new id and returns it, or -1. showAddToast only picks the wording:
     * false gives the "updated" messages, for a caller that re-adds a question while editing it.
     */
    public long addQuestion(int category, String text, int questionType, int file, boolean showAddToast) {
        long id = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_CATEGORY, category);
            values.put(COLUMN_NAME_TEXT, text);
            values.put(COLUMN_NAME_QUESTION_TYPE, questionType);
            values.put(COLUMN_NAME_FILE, file);
            id = getWritableDatabase().insert(TABLE_NAME_QUESTIONS, null, values);
            if (id == -1) {
                if (showAddToast == true)
                    Toast.makeText(context, "Error: Question not added!", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, "Error: Question not updated!", Toast.LENGTH_SHORT).show();
            }
            else {
                if (showAddToast == true)
                    Toast.makeText(context, "Question added!", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, "Question updated!", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return id;
    }

    /**
     * Inserts under a caller-given id, so a question removed with deleteQuestion(id, false) can
     * come back under the same id. If a row with that id still exists, the primary key conflict
     * makes insert return -1. SQLite's AUTOINCREMENT accepts an explicit id and only raises its
     * counter when the id is above the current maximum.
     */
    public long addQuestion(long id, int category, String text, int questionType, int file, boolean showAddToast) {
        long _id = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put(COLUMN_NAME_CATEGORY, category);
            values.put(COLUMN_NAME_TEXT, text);
            values.put(COLUMN_NAME_QUESTION_TYPE, questionType);
            values.put(COLUMN_NAME_FILE, file);
            _id = getWritableDatabase().insert(TABLE_NAME_QUESTIONS, null, values);
            if (_id == -1) {
                if (showAddToast == true)
                    Toast.makeText(context, "Error: Question not added!", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, "Error: Question not updated!", Toast.LENGTH_SHORT).show();
            }
            else {
                if (showAddToast == true)
                    Toast.makeText(context, "Question added!", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, "Question updated!", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return _id;
    }

    /**
     * Plain insert for callers that handle feedback themselves: it returns the new id, or -1 when
     * the insert fails, and shows a toast only if something throws. The category parameter is long
     * so an id returned by insertCategory can be passed straight in.
     */
    public long insertQuestion(long category, String text, int questionType, int file) {
        long id = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_CATEGORY, category);
            values.put(COLUMN_NAME_TEXT, text);
            values.put(COLUMN_NAME_QUESTION_TYPE, questionType);
            values.put(COLUMN_NAME_FILE, file);
            id = getWritableDatabase().insert(TABLE_NAME_QUESTIONS, null, values);
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return id;
    }

    /**
     * Rewrites category, text, type and file reference of one question; its answers are not
     * touched here.
     */
    public void updateQuestion(long id, int category, String text, int questionType, long file) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_CATEGORY, category);
            values.put(COLUMN_NAME_TEXT, text);
            values.put(COLUMN_NAME_QUESTION_TYPE, questionType);
            values.put(COLUMN_NAME_FILE, file);
            SQLiteDatabase db = getWritableDatabase();
            int done = db.update(TABLE_NAME_QUESTIONS, values, COLUMN_NAME_ID + "=?", new String[]{String.valueOf(id)});
            if (done == 0)
                Toast.makeText(context, "Error: Question not updated!", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context, "Question updated!", Toast.LENGTH_SHORT).show();
        }
        catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes one question with its answers and the files both point at. showDeleteToast also
     * decides whether the question's scores are removed and whether a toast is shown; exceptions
     * are always toasted.
     */
    public void deleteQuestion(int id, boolean showDeleteToast) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // If no row has this id, getQuestion returns null and the next line throws. The catch
            // turns that into a toast, and nothing has been deleted at that point.
            Question question = getQuestion(id);
            // The answers' file ids come from the Question loaded above, so the files can be
            // removed before the answer rows without losing those ids.
            db.delete(TABLE_NAME_FILES, COLUMN_NAME_ID + "=?", new String[]{String.valueOf(question.file)});
            for (Answer answer : question.answers)
                db.delete(TABLE_NAME_FILES, COLUMN_NAME_ID + "=?", new String[]{String.valueOf(answer.file)});
            db.delete(TABLE_NAME_ANSWERS, COLUMN_NAME_QUESTION + "=?", new String[]{String.valueOf(id)});
            // Without the toast the editor rebuilds the question under this id, so its scores stay
            if (showDeleteToast == true)
                db.delete(TABLE_NAME_SCORES, COLUMN_NAME_QUESTION + "=?", new String[]{String.valueOf(id)});
            // Question row last, after everything that refers to it; "id" is the same column as
            // COLUMN_NAME_ID.
            int done = db.delete(TABLE_NAME_QUESTIONS, "id=?", new String[]{String.valueOf(id)});
            if (done == 0) {
                if (showDeleteToast == true)
                    Toast.makeText(context, "Error: Question not deleted!", Toast.LENGTH_SHORT).show();
            }
            else {
                if (showDeleteToast == true)
                    Toast.makeText(context, "Question deleted!", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores correct as "1" or "0", which INTEGER affinity turns into a number. Neither a -1 from
     * insert nor an exception gives any feedback, and the new answer id is not returned.
     */
    public void addAnswer(long question, String text, boolean correct, int answerType, int file) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_QUESTION, question);
            values.put(COLUMN_NAME_TEXT, text);
            values.put(COLUMN_NAME_CORRECT, (correct == true) ? "1" : "0");
            values.put(COLUMN_NAME_ANSWER_TYPE, answerType);
            values.put(COLUMN_NAME_FILE, file);
            getWritableDatabase().insert(TABLE_NAME_ANSWERS, null, values);
        }
        catch (Exception e) {}
    }

    /**
     * Can move an answer to another question, since question is rewritten too. The number of rows
     * changed is not checked, so an unknown id passes silently.
     */
    public void updateAnswer(int id, int question, String text, boolean correct, int answerType, long file) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_QUESTION, question);
            values.put(COLUMN_NAME_TEXT, text);
            values.put(COLUMN_NAME_CORRECT, (correct == true) ? "1" : "0");
            values.put(COLUMN_NAME_ANSWER_TYPE, answerType);
            values.put(COLUMN_NAME_FILE, file);
            SQLiteDatabase db = getWritableDatabase();
            db.update(TABLE_NAME_ANSWERS, values, COLUMN_NAME_ID + "=?", new String[]{String.valueOf(id)});
        }
        catch (Exception e) {}
    }

    /**
     * Removes only the answer row, not any files row it points at; deleteFiles and deleteQuestion
     * are where file rows are removed.
     */
    public void deleteAnswer(int id) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete(TABLE_NAME_ANSWERS, "id=?", new String[]{String.valueOf(id)});
        }
        catch (Exception e) {}
    }

    /**
     * A second player with an existing name fails the UNIQUE constraint, so insert returns -1 and
     * the error toast is shown.
     */
    public void addPlayer(String name, String password, String registrationDate) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_NAME, name);
            values.put(COLUMN_NAME_PASSWORD, password);
            values.put(COLUMN_NAME_REGISTRATION_DATE, registrationDate);
            if (getWritableDatabase().insert(TABLE_NAME_PLAYERS, null, values) == -1)
                Toast.makeText(context, "Error: Player not added!", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context, "Player added!", Toast.LENGTH_SHORT).show();
        }
        catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same insert, but with showAddToast false neither the success nor the failure toast appears;
     * exceptions are still toasted.
     */
    public void addPlayer(String name, String password, String registrationDate, boolean showAddToast) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_NAME, name);
            values.put(COLUMN_NAME_PASSWORD, password);
            values.put(COLUMN_NAME_REGISTRATION_DATE, registrationDate);
            if (getWritableDatabase().insert(TABLE_NAME_PLAYERS, null, values) == -1) {
                if (showAddToast == true)
                    Toast.makeText(context, "Error: Player not added!", Toast.LENGTH_SHORT).show();
            }
            else {
                if (showAddToast == true)
                    Toast.makeText(context, "Player added!", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renaming onto another player's name breaks UNIQUE. Unlike insert, update throws in that
     * case, so the user sees the constraint message from the catch instead of the "not updated"
     * text.
     */
    public void updatePlayer(int id, String name, String password) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_NAME, name);
            values.put(COLUMN_NAME_PASSWORD, password);
            SQLiteDatabase db = getWritableDatabase();
            int done = db.update(TABLE_NAME_PLAYERS, values, COLUMN_NAME_ID + "=?", new String[]{String.valueOf(id)});
            if (done == 0)
                Toast.makeText(context, "Error: Player not updated!", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context, "Player updated!", Toast.LENGTH_SHORT).show();
        }
        catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns all categories sorted by name, or an empty list when there are none.
     */
    public List<Category> getCategories() {
        List<Category> categories = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // ORDER BY uses SQLite's default BINARY collation, which is case-sensitive byte order, so
        // "Zoo" sorts before "apple".
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_CATEGORIES + " ORDER BY " + COLUMN_NAME_NAME + " ASC", null);
        if (cursor.moveToFirst())
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
                String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME));
                String password = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PASSWORD));
                // Only a stored 1 reads as true; any other value, such as 0, reads as false.
                boolean passwordForStart = (cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_PASSWORD_FOR_START)) == 1) ? true : false;
                String dateCreated = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DATE_CREATED));
                boolean shuffleQuestions = (cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_SHUFFLE_QUESTIONS)) == 1) ? true : false;
                boolean shuffleAnswers = (cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_SHUFFLE_ANSWERS)) == 1) ? true : false;
                categories.add(new Category(id, name, password, passwordForStart, dateCreated, shuffleQuestions, shuffleAnswers));
                cursor.moveToNext();
            }
        cursor.close();
        return categories;
    }

    /**
     * Hiscores and scores are removed before the player row. deleteHiScoresForPlayer catches its
     * own exceptions, so the player row is still deleted even if that step failed.
     */
    public void deletePlayer(int id) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            deleteHiScoresForPlayer(id);
            int done = db.delete(TABLE_NAME_PLAYERS, COLUMN_NAME_ID + "=?", new String[]{String.valueOf(id)});
            if (done == 0)
                Toast.makeText(context, "Error: Player not deleted!", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context, "Player deleted!", Toast.LENGTH_SHORT).show();
        }
        catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * correct goes in as a Boolean, which Android binds as 1 or 0, matching the correct = 1 and
     * correct = 0 counts in getHiScores. hiScore is meant to be an id returned by insertHiScore.
     * Failures are ignored.
     */
    public void addScore(long hiScore, int question, boolean correct) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_HISCORE, hiScore);
            values.put(COLUMN_NAME_QUESTION, question);
            values.put(COLUMN_NAME_CORRECT, correct);
            getWritableDatabase().insert(TABLE_NAME_SCORES, null, values);
        }
        catch (Exception e) {}
    }

    /**
     * Creates the hiscore row that a run's scores hang on. Callers need its id before they can
     * call addScore, and -1 means the insert failed.
     */
    public long insertHiScore(int category, int player, String date) {
        long id = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_CATEGORY, category);
            values.put(COLUMN_NAME_PLAYER, player);
            values.put(COLUMN_NAME_DATE, date);
            id = getWritableDatabase().insert(TABLE_NAME_HISCORES, null, values);
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return id;
    }
    // endregion

    // region GET
    public List<Question> getQuestions() {
        // All questions across categories, sorted by text, each with its answers filled in by a
        // second query per row.
        List<Question> questions = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_QUESTIONS + " ORDER BY " + COLUMN_NAME_TEXT + " ASC", null);
        if (cursor.moveToFirst())
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
                int category = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_CATEGORY));
                String text = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TEXT));
                int questionType = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_QUESTION_TYPE));
                int file = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_FILE));
                Question question = new Question(id, category, text, questionType, file);
                question.answers = getAnswers(id);
                questions.add(question);
                cursor.moveToNext();
            }
        cursor.close();
        return questions;
    }

    /**
     * Every answer in the database in id order, without grouping by question.
     */
    public List<Answer> getAnswers() {
        List<Answer> answers = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_ANSWERS + " ORDER BY " + COLUMN_NAME_ID + " ASC", null);
        if (cursor.moveToFirst())
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
                int question = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_QUESTION));
                String text = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TEXT));
                int answerType = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ANSWER_TYPE));
                int file = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_FILE));
                boolean correct = (cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_CORRECT)) == 1) ? true : false;
                Answer answer = new Answer(id, question, text, answerType, file, correct);
                answers.add(answer);
                cursor.moveToNext();
            }
        cursor.close();
        return answers;
    }

    /**
     * No ORDER BY, so the order of the answers is whatever SQLite returns; a caller that needs a
     * fixed order has to sort the list itself.
     */
    public List<Answer> getAnswers(long questionId) {
        List<Answer> answers = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_ANSWERS + " WHERE " + COLUMN_NAME_QUESTION + " = ?", new String[]{String.valueOf(questionId)});
        if (cursor.moveToFirst())
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
                int question = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_QUESTION));
                String text = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TEXT));
                int answerType = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ANSWER_TYPE));
                int file = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_FILE));
                boolean correct = (cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_CORRECT)) == 1) ? true : false;
                Answer answer = new Answer(id, question, text, answerType, file, correct);
                answers.add(answer);
                cursor.moveToNext();
            }
        cursor.close();
        return answers;
    }

    /**
     * Returns null when no category has this id, so callers must check before using the result.
     */
    public Category getCategory(int categoryId) {
        Category category = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_CATEGORIES + " WHERE " + COLUMN_NAME_ID + " = ?", new String[]{String.valueOf(categoryId)});
        if (cursor.moveToFirst())
            if (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
                String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME));
                String password = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PASSWORD));
                boolean passwordForStart = (cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_PASSWORD_FOR_START)) == 1) ? true : false;
                String dateCreated = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DATE_CREATED));
                boolean shuffleQuestions = (cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_SHUFFLE_QUESTIONS)) == 1) ? true : false;
                boolean shuffleAnswers = (cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_SHUFFLE_ANSWERS)) == 1) ? true : false;
                category = new Category(id, name, password, passwordForStart, dateCreated, shuffleQuestions, shuffleAnswers);
            }
        cursor.close();
        return category;
    }

    /**
     * Returns null for an unknown id; otherwise the question comes with its answers attached.
     * deleteQuestion and deleteFiles rely on this result.
     */
    public Question getQuestion(long questionId) {
        Question question = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_QUESTIONS + " WHERE " + COLUMN_NAME_ID + " = ?", new String[]{String.valueOf(questionId)});
        if (cursor.moveToFirst())
            if (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
                int category = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_CATEGORY));
                String text = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TEXT));
                int questionType = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_QUESTION_TYPE));
                int file = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_FILE));
                question = new Question(id, category, text, questionType, file);
                question.answers = getAnswers(id);
            }
        cursor.close();
        return question;
    }

    /**
     * Questions of one category with their answers, in no guaranteed order. deleteCategory uses
     * this list to find file ids before deleting anything.
     */
    public List<Question> getQuestions(int categoryId) {
        List<Question> questions = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_QUESTIONS + " WHERE " + COLUMN_NAME_CATEGORY + " = ?", new String[]{String.valueOf(categoryId)});
        if (cursor.moveToFirst())
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
                int category = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_CATEGORY));
                String text = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TEXT));
                int questionType = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_QUESTION_TYPE));
                int file = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_FILE));
                Question question = new Question(id, category, text, questionType, file);
                question.answers = getAnswers(id);
                questions.add(question);
                cursor.moveToNext();
            }
        cursor.close();
        return questions;
    }

    /**
     * Returns null when no answer has this id.
     */
    public Answer getAnswer(int answerId) {
        Answer answer = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_ANSWERS + " WHERE " + COLUMN_NAME_ID + " = ?", new String[]{String.valueOf(answerId)});
        if (cursor.moveToFirst())
            if (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
                int question = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_QUESTION));
                String text = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TEXT));
                int answerType = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ANSWER_TYPE));
                int file = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_FILE));
                boolean correct = (cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_CORRECT)) == 1) ? true : false;
                answer = new Answer(id, question, text, answerType, file, correct);
            }
        cursor.close();
        return answer;
    }

    /**
     * The context parameter hides the field of the same name, so this method's toast uses the
     * context passed in. Any exception gives a toast, and the list built so far is returned.
     */
    public List<HiScoreInfo> getHiScores(Context context) {
        List<HiScoreInfo> hiScores = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            // Category and player names come from correlated subqueries and are null when the
            // referenced row is gone. Correct and wrong totals count the hiscore's scores rows
            // with correct 1 and 0.
            Cursor cursor = db.rawQuery(
                    "SELECT hs.*," +
                            " (SELECT c." + COLUMN_NAME_NAME + " FROM " + TABLE_NAME_CATEGORIES + " c WHERE c.id = hs." + COLUMN_NAME_CATEGORY + ") " + COLUMN_NAME_CATEGORY + "_name," +
                            " (SELECT p." + COLUMN_NAME_NAME + " FROM " + TABLE_NAME_PLAYERS + " p WHERE p.id = hs." + COLUMN_NAME_PLAYER + ") " + COLUMN_NAME_PLAYER + "_name," +
                            " (SELECT COUNT(s.id) FROM " + TABLE_NAME_SCORES + " s WHERE s." + COLUMN_NAME_HISCORE + " = hs.id AND s." + COLUMN_NAME_CORRECT + " = 1) " + "total_correct_answers," +
                            " (SELECT COUNT(s.id) FROM " + TABLE_NAME_SCORES + " s WHERE s." + COLUMN_NAME_HISCORE + " = hs.id AND s." + COLUMN_NAME_CORRECT + " = 0) " + "total_wrong_answers" +
                            " FROM " + TABLE_NAME_HISCORES + " hs" +
                            " ORDER BY total_correct_answers DESC, " + COLUMN_NAME_PLAYER + "_name ASC, " + COLUMN_NAME_CATEGORY + "_name ASC",
                    null
            );
            if (cursor.moveToFirst())
                while (!cursor.isAfterLast()) {
                    // The hs.* part supplies id and date; the remaining columns are the aliases
                    // defined in the query.
                    int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
                    String categoryName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CATEGORY + "_name"));
                    String playerName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PLAYER + "_name"));
                    String date = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DATE));
                    int totalCorrectAnswers = cursor.getInt(cursor.getColumnIndex("total_correct_answers"));
                    int totalWrongAnswers = cursor.getInt(cursor.getColumnIndex("total_wrong_answers"));
                    HiScoreInfo hiScore = new HiScoreInfo(id, categoryName, playerName, date, totalCorrectAnswers, totalWrongAnswers);
                    hiScores.add(hiScore);
                    cursor.moveToNext();
                }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return hiScores;
    }

    /**
     * All score rows of one hiscore, in no guaranteed order, with correct read as true only for a
     * stored 1.
     */
    public List<Score> getScores(int hiScoreId) {
        List<Score> scores = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_SCORES + " WHERE " + COLUMN_NAME_HISCORE + " = ?", new String[]{String.valueOf(hiScoreId)});
        if (cursor.moveToFirst())
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
                int hiscore = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_HISCORE));
                int question = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_QUESTION));
                boolean correct = (cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_CORRECT)) == 1) ? true : false;
                Score score = new Score(id, hiscore, question, correct);
                scores.add(score);
                cursor.moveToNext();
            }
        cursor.close();
        return scores;
    }

    /**
     * Plain hiscore rows for one player, without totals; deleteHiScoresForPlayer uses this list to
     * find which rows to delete.
     */
    public List<HiScore> getHiScoresForPlayer(int playerId) {
        List<HiScore> hiScores = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT * FROM " + TABLE_NAME_HISCORES + " WHERE " + COLUMN_NAME_PLAYER + " = ?",
                new String[]{String.valueOf(playerId)}
        );
        if (cursor.moveToFirst())
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
                int category = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_CATEGORY));
                int player = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_PLAYER));
                String date = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DATE));
                HiScore hiScore = new HiScore(id, category, player, date);
                hiScores.add(hiScore);
                cursor.moveToNext();
            }
        cursor.close();
        return hiScores;
    }

    /**
     * Clears every score and hiscore, scores first. done counts only hiscores rows, so an already
     * empty table shows the error toast even though nothing failed.
     */
    public void deleteHiScores() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete(TABLE_NAME_SCORES, null, null);
            int done = db.delete(TABLE_NAME_HISCORES, null, null);
            if (done == 0)
                Toast.makeText(context, "Error: HiScore data not deleted!", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context, "HiScore data deleted!", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For each of the player's hiscores, its scores are removed before the hiscore row itself.
     * Exceptions are toasted here and not passed on to the caller.
     */
    public void deleteHiScoresForPlayer(int playerId) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            List<HiScore> hiScores = getHiScoresForPlayer(playerId);
            for (HiScore hiScore : hiScores) {
                db.delete(TABLE_NAME_SCORES, COLUMN_NAME_HISCORE + "=?", new String[]{String.valueOf(hiScore.id)});
                db.delete(TABLE_NAME_HISCORES, COLUMN_NAME_ID + "=?", new String[]{String.valueOf(hiScore.id)});
            }
        } catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the bytes and returns the new files id for a question or answer to reference, or -1
     * on failure; no toast is shown.
     */
    public long addFile(byte[] bytes, int fileType) {
        long id = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_BYTES, bytes);
            values.put(COLUMN_NAME_FILE_TYPE, fileType);
            id = getWritableDatabase().insert(TABLE_NAME_FILES, null, values);
        } catch (Exception e) {}
        return id;
    }

    /**
     * Removes the files rows of one question and of its answers, but the question and answer rows
     * keep their now dangling file ids. An unknown question id leads to a null question, and the
     * resulting exception is toasted.
     */
    public void deleteFiles(int questionId) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            Question question = getQuestion(questionId);
            db.delete(TABLE_NAME_FILES, COLUMN_NAME_ID + "=?", new String[]{String.valueOf(question.file)});
            for (Answer answer : question.answers)
                db.delete(TABLE_NAME_FILES, COLUMN_NAME_ID + "=?", new String[]{String.valueOf(answer.file)});
        } catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the rows seeded in onCreate, Text, Image and Audio with ids 1 to 3, in no guaranteed
     * order.
     */
    public List<QuestionType> getQuestionTypes() {
        List<QuestionType> questionTypes = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_QUESTION_TYPES, null);
        if (cursor.moveToFirst())
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
                String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME));
                QuestionType questionType = new QuestionType(id, name);
                questionTypes.add(questionType);
                cursor.moveToNext();
            }
        cursor.close();
        return questionTypes;
    }

    /**
     * Same seed values as the question types, read from their own table.
     */
    public List<AnswerType> getAnswerTypes() {
        List<AnswerType> answerTypes = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_ANSWER_TYPES, null);
        if (cursor.moveToFirst())
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
                String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME));
                AnswerType answerType = new AnswerType(id, name);
                answerTypes.add(answerType);
                cursor.moveToNext();
            }
        cursor.close();
        return answerTypes;
    }

    /**
     * The model's File is written with its full name because java.io.File is imported in this
     * file.
     */
    public List<lanviro.quizmaker.model.File> getFiles() {
        List<lanviro.quizmaker.model.File> files = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_FILES, null);
        if (cursor.moveToFirst())
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
                // Every BLOB is read into memory, so the size of this list grows with all stored
                // images and audio together.
                byte[] bytes = cursor.getBlob(cursor.getColumnIndex(COLUMN_NAME_BYTES));
                int fileType = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_FILE_TYPE));
                lanviro.quizmaker.model.File file = new lanviro.quizmaker.model.File(id, bytes, fileType);
                files.add(file);
                cursor.moveToNext();
            }
        cursor.close();
        return files;
    }

    /**
     * Returns null when no file has this id; both checks must pass before any column is read.
     */
    public lanviro.quizmaker.model.File getFile(long fileId) {
        lanviro.quizmaker.model.File file = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_FILES + " WHERE " + COLUMN_NAME_ID + " = ?", new String[]{String.valueOf(fileId)});
        if (cursor.moveToFirst() && !cursor.isAfterLast()) {
            int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
            byte[] bytes = cursor.getBlob(cursor.getColumnIndex(COLUMN_NAME_BYTES));
            int fileType = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_FILE_TYPE));
            file = new lanviro.quizmaker.model.File(id, bytes, fileType);
        }
        cursor.close();
        return file;
    }

    /**
     * Image is 1 and Audio is 2 here, unlike the question and answer type numbering.
     */
    public List<FileType> getFileTypes() {
        List<FileType> fileTypes = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_FILE_TYPES, null);
        if (cursor.moveToFirst())
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
                String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME));
                FileType fileType = new FileType(id, name);
                fileTypes.add(fileType);
                cursor.moveToNext();
            }
        cursor.close();
        return fileTypes;
    }

    /**
     * All players in no guaranteed order, including the stored password strings.
     */
    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_PLAYERS, null);
        if (cursor.moveToFirst())
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
                String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME));
                String password = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PASSWORD));
                String registrationDate = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REGISTRATION_DATE));
                Player player = new Player(id, name, password, registrationDate);
                players.add(player);
                cursor.moveToNext();
            }
        cursor.close();
        return players;
    }

    /**
     * Returns null when no player has this id.
     */
    public Player getPlayer(int playerId) {
        Player player = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_PLAYERS + " WHERE " + COLUMN_NAME_ID + " = ?", new String[]{String.valueOf(playerId)});
        if (cursor.moveToFirst())
            if (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
                String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME));
                String password = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PASSWORD));
                String registrationDate = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REGISTRATION_DATE));
                player = new Player(id, name, password, registrationDate);
            }
        cursor.close();
        return player;
    }

    /**
     * The UNIQUE name means at most one row matches. The = comparison uses BINARY collation, so
     * "Ann" and "ann" are different names. A null playerName cannot be bound as an argument:
     * rawQuery throws IllegalArgumentException, which is not caught here.
     */
    public Player getPlayer(String playerName) {
        Player player = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_PLAYERS + " WHERE " + COLUMN_NAME_NAME + " = ?", new String[]{playerName});
        if (cursor.moveToFirst())
            if (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
                String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME));
                String password = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PASSWORD));
                String registrationDate = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REGISTRATION_DATE));
                player = new Player(id, name, password, registrationDate);
            }
        cursor.close();
        return player;
    }
    // endregion
}
