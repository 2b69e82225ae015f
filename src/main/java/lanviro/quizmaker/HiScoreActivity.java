/*
 * Shows the saved high score entries as a searchable list, built from the static hiScores list and
 * the static search term. If hiScores is empty, onCreate shows a no-items layout and wires no
 * buttons. Otherwise it filters hiScores into list and binds it through setAdapter. Search and
 * clear both refilter and call setAdapter again. Delete-all empties the database, reloads hiScores
 * and restarts the activity. hiScores must be assigned before the activity starts, because
 * onCreate reads its size straight away.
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

import java.util.List;

import lanviro.quizmaker.model.HiScoreInfo;

public class HiScoreActivity extends Activity
{
    /**
     * Created on each onCreate; used only by the delete-all confirmation to clear and reload the
     * scores.
     */
    private DBHelper dbHelper;

    /**
     * The filtered entries currently on screen; the row views and the click listener index into it
     * by position, so it must be replaced before setAdapter is called.
     */
    private List<HiScoreInfo> list;

    /**
     * Full set of entries, shared statically with whoever opens this screen; it is the "of N"
     * total in the counter.
     */
    public static List<HiScoreInfo> hiScores;

    /**
     * Static so the last search survives a restart of the activity and is put back into the search
     * box.
     */
    public static String search = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "Fonts/PoetsenOne-Regular.ttf");

        dbHelper = new DBHelper(this);

        // With no entries at all, the else branch shows a layout that has no list, search or
        // delete controls.
        if(hiScores.size() > 0)
        {
            setContentView(R.layout.hiscore);

            // Filters with the remembered term, so after a restart the previous search is applied
            // again.
            list = SearchTool.searchHiScores(search, hiScores);

            // Decoded once and shared by every row instead of being decoded per row.
            final Bitmap starBitmap = BitmapFactory.decodeResource(HiScoreActivity.this.getResources(), R.drawable.star);

            TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
            titleTextView.setTypeface(typeface);

            final ListView listView = (ListView) findViewById(R.id.listView);

            final EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
            searchEditText.setText(search);

            final TextView totalItemsTextView = (TextView) findViewById(R.id.totalItemsTextView);
            totalItemsTextView.setTypeface(typeface);

            Button searchButton = (Button) findViewById(R.id.searchButton);
            searchButton.setTypeface(typeface);
            searchButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The static term is updated before filtering, so a later restart reapplies
                    // this search.
                    search = searchEditText.getText().toString();
                    list = SearchTool.searchHiScores(search, hiScores);

                    setAdapter(typeface, starBitmap, listView, totalItemsTextView);
                }
            });

            Button clearButton = (Button) findViewById(R.id.clearButton);
            clearButton.setTypeface(typeface);
            clearButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Both the text box and the static term are reset, so a restart does not bring
                    // the old search back.
                    searchEditText.setText("");

                    search = "";
                    list = SearchTool.searchHiScores(search, hiScores);

                    setAdapter(typeface, starBitmap, listView, totalItemsTextView);
                }
            });

            setAdapter(typeface, starBitmap, listView, totalItemsTextView);

            // Captured for the nested dialog listener, where this would refer to the listener.
            final Activity activity = this;

            Button clearHiScoreButton = (Button) findViewById(R.id.clearHiScoreButton);
            clearHiScoreButton.setTypeface(typeface);
            clearHiScoreButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(HiScoreActivity.this);
                    dialog.setTitle("Confirm Delete");
                    dialog.setMessage("Are you sure you want to delete all HiScore data?");
                    // Not cancelable, so the dialog closes only through Yes or No.
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dbHelper.deleteHiScores();
                            // Reloads before restarting, because the fresh onCreate reads
                            // hiScores.size() to choose between the list layout and the no-items
                            // layout.
                            hiScores = dbHelper.getHiScores(activity);

                            restartActivity();
                        }
                    });

                    dialog.setNegativeButton("No", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id) { }
                    });

                    dialog.create();
                    dialog.show();
                }
            });
        }
        else
        {
            setContentView(R.layout.hiscore_no_items);

            TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
            titleTextView.setTypeface(typeface);

            TextView noItemsTextView = (TextView) findViewById(R.id.noItemsTextView);
            noItemsTextView.setTypeface(typeface);
        }
    }

    /**
     * Builds a new adapter over the current list on each call, so refiltering works by replacing
     * the adapter rather than by changing the old one.
     */
    private void setAdapter(final Typeface typeface, final Bitmap starBitmap, ListView listView, TextView totalItemsTextView)
    {
        ArrayAdapter<HiScoreInfo> adapter = new ArrayAdapter<HiScoreInfo>(this, R.layout.list_item_image, R.id.text1, list)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // The base ArrayAdapter inflates or recycles list_item_image and fills text1 from
                // the item's toString; text1 is then overwritten with the player name.
                View view = super.getView(position, convertView, parent);

                TextView text1 = (TextView) view.findViewById(R.id.text1);
                text1.setText(list.get(position).playerName);

                TextView text2 = (TextView) view.findViewById(R.id.text2);
                text2.setTypeface(typeface);
                // Place is the row position plus one within the filtered list, so the third row of
                // a search result shows "Place: 3" whatever its rank in the full list.
                text2.setText("Place: " + (position + 1) + "; Correct: " + list.get(position).totalCorrectAnswers + "; Wrong: " + list.get(position).totalWrongAnswers);

                ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                imageView.setImageBitmap(starBitmap);

                return view;
            }
        };

        // The listener reads list when the click happens, so it always uses the list that was
        // bound last.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The chosen entry is handed over through ResultViewerActivity's static field
                // before that activity starts, and this screen is finished.
                ResultViewerActivity.hiScore = list.get(position);

                Intent intent = new Intent(HiScoreActivity.this, ResultViewerActivity.class);
                startActivity(intent);
                finish();
            }
        });

        listView.setAdapter(adapter);

        // For example, a search that matches 2 of 10 entries shows "Total items: 2 of 10".
        totalItemsTextView.setText("Total items: " + list.size() + " of " + hiScores.size());
    }

    @Override
    public void onBackPressed()
    {
        // Back goes to QuizMakerActivity and finishes this screen, rather than following the back
        // stack.
        Intent intent = new Intent(HiScoreActivity.this, QuizMakerActivity.class);
        startActivity(intent);
        finish();
    }

    private void restartActivity()
    {
        // Reuses the launching intent: it finishes and then starts it again, so onCreate rebuilds
        // everything from the static hiScores and search.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }
}
