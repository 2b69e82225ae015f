/*
 * Lists the registered players from the static players list, filtered by the static search term,
 * and lets the user add, edit or delete a player. When players is empty, a no-players layout is
 * shown instead of the list, but the add button is wired in both cases. Adding and editing both
 * open PlayerEditorActivity after setting its static fields edit, back and player, then finish
 * this screen. Editing first asks for the player's password. Deleting asks for confirmation,
 * removes the player from the database, reloads players and restarts the activity. players must be
 * assigned before the activity starts, because onCreate reads its size straight away.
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
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import lanviro.quizmaker.editor.PlayerEditorActivity;
import lanviro.quizmaker.model.Player;

public class PlayerManagerActivity extends Activity
{
    /**
     * Used only by the delete confirmation, to remove a player and reload the list.
     */
    private DBHelper dbHelper;

    /**
     * The filtered players currently on screen; row listeners look players up in it by position
     * when they are clicked.
     */
    private List<Player> list;

    /**
     * Full set of players, shared statically; it is the "of N" total in the counter and is
     * reloaded after a delete.
     */
    public static List<Player> players;

    /**
     * Static so a restart after a delete keeps the current search and shows it again in the box.
     */
    public static String search = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "Fonts/PoetsenOne-Regular.ttf");

        dbHelper = new DBHelper(this);

        // With no players, the else branch uses a layout that has no list or search controls.
        if(players.size() > 0)
        {
            setContentView(R.layout.players);

            // Applies the remembered term, so a restart after a delete keeps the same filtered
            // view.
            list = SearchTool.searchPlayers(search, players);

            // One decoded icon is shared by every row.
            final Bitmap userBitmap = BitmapFactory.decodeResource(PlayerManagerActivity.this.getResources(), R.drawable.user);

            TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
            titleTextView.setTypeface(typeface);

            final ListView listView = (ListView) findViewById(R.id.listView);

            final EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
            searchEditText.setText(search);

            final TextView totalPlayersTextView = (TextView) findViewById(R.id.totalPlayersTextView);
            totalPlayersTextView.setTypeface(typeface);

            Button searchButton = (Button) findViewById(R.id.searchButton);
            searchButton.setTypeface(typeface);
            searchButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The static term is stored before filtering, so a restart reapplies this
                    // search.
                    search = searchEditText.getText().toString();
                    list = SearchTool.searchPlayers(search, players);

                    setAdapter(typeface, userBitmap, listView, totalPlayersTextView);
                }
            });

            Button clearButton = (Button) findViewById(R.id.clearButton);
            clearButton.setTypeface(typeface);
            clearButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Resets the text box and the static term, so the old search is not brought
                    // back on restart.
                    searchEditText.setText("");

                    search = "";
                    list = SearchTool.searchPlayers(search, players);

                    setAdapter(typeface, userBitmap, listView, totalPlayersTextView);
                }
            });

            setAdapter(typeface, userBitmap, listView, totalPlayersTextView);
        }
        else
        {

            setContentView(R.layout.players_no_players);

            TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
            titleTextView.setTypeface(typeface);

            TextView noPlayersTextView = (TextView) findViewById(R.id.noPlayersTextView);
            noPlayersTextView.setTypeface(typeface);
        }

        // Looked up after either layout has been set, so both layouts must contain a view with
        // this id.
        Button addPlayerButton = (Button) findViewById(R.id.addPlayerButton);
        addPlayerButton.setTypeface(typeface);
        addPlayerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Configures the editor through its static fields rather than through intent
                // extras: edit is false here and true on the password path, and back is
                // BACK_PLAYERS in both.
                PlayerEditorActivity.edit = false;
                PlayerEditorActivity.back = PlayerEditorActivity.BACK_PLAYERS;

                Intent intent = new Intent(PlayerManagerActivity.this, PlayerEditorActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Builds a new adapter over the current list on each call, so a new search replaces the
     * adapter instead of changing the old one.
     */
    private void setAdapter(final Typeface typeface, final Bitmap userBitmap, ListView listView, TextView totalPlayersTextView)
    {
        ArrayAdapter<Player> adapter = new ArrayAdapter<Player>(this, R.layout.list_item_image_edit, R.id.text1, list)
        {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent)
            {
                // The base adapter inflates or recycles list_item_image_edit; text1 is then set to
                // the player name instead of the item's toString.
                View view = super.getView(position, convertView, parent);

                TextView text1 = (TextView) view.findViewById(R.id.text1);
                text1.setText(list.get(position).name);

                TextView text2 = (TextView) view.findViewById(R.id.text2);
                text2.setTypeface(typeface);
                // The stored registration date is shown as it is, with no formatting.
                text2.setText("Registration date: " + list.get(position).registrationDate);

                ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                imageView.setImageBitmap(userBitmap);

                // Copies the position into a final local so the nested listeners can capture it;
                // recycled rows get new listeners on each bind, so they always point at their
                // current position.
                final int id = position;

                Button editButton = (Button) view.findViewById(R.id.editButton);
                editButton.setTypeface(typeface);
                editButton.setOnClickListener(new Button.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(PlayerManagerActivity.this);
                        dialog.setTitle("Password");

                        // The password field masks its input, and it is the dialog's only content.
                        final EditText input = new EditText(PlayerManagerActivity.this);
                        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        dialog.setView(input);

                        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                String password = input.getText().toString();

                                // The entered text must equal the row's stored password exactly
                                // (String.equals, so case counts); only then does the editor open.
                                if(password.equals(list.get(id).password))
                                {
                                    // Only the player's id is passed to the editor, not the Player
                                    // object.
                                    PlayerEditorActivity.player = list.get(id).id;
                                    PlayerEditorActivity.back = PlayerEditorActivity.BACK_PLAYERS;
                                    PlayerEditorActivity.edit = true;

                                    Intent intent = new Intent(PlayerManagerActivity.this, PlayerEditorActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                else
                                {
                                    // On a mismatch, an error dialog is shown and the user stays
                                    // on this list.
                                    AlertDialog.Builder dialogWrongPassword = new AlertDialog.Builder(PlayerManagerActivity.this);
                                    dialogWrongPassword.setTitle("Error");
                                    dialogWrongPassword.setMessage("Wrong password!");

                                    dialogWrongPassword.setPositiveButton("OK", new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int whichButton) { }
                                    });

                                    dialogWrongPassword.create();
                                    dialogWrongPassword.show();
                                }
                            }
                        });

                        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                dialog.cancel();
                            }
                        });

                        dialog.create();
                        dialog.show();
                    }
                });

                Button deleteButton = (Button) view.findViewById(R.id.deleteButton);
                deleteButton.setTypeface(typeface);
                deleteButton.setOnClickListener(new Button.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(PlayerManagerActivity.this);
                        dialog.setTitle("Confirm Delete");
                        // The player's name is quoted in the message so the user can see which row
                        // will be deleted.
                        dialog.setMessage("Are you sure you want to delete player \"" + list.get(id).name + "\"?");
                        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Deletes by database id, then reloads players before the restart,
                                // because the new onCreate reads players.size() to pick a layout.
                                dbHelper.deletePlayer(list.get(id).id);
                                players = dbHelper.getPlayers();

                                restartActivity();
                            }
                        });

                        dialog.setNegativeButton("No", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id) { }
                        });

                        // Not cancelable, so only Yes or No closes the dialog.
                        dialog.setCancelable(false);
                        dialog.create();
                        dialog.show();
                    }
                });

                return view;
            }
        };

        listView.setAdapter(adapter);

        // For example, 3 matches out of 8 players shows "Total players: 3 of 8".
        totalPlayersTextView.setText("Total players: " + list.size() + " of " + players.size());
    }

    @Override
    public void onBackPressed()
    {
        // Back goes to QuizMakerActivity and finishes this screen.
        Intent intent = new Intent(PlayerManagerActivity.this, QuizMakerActivity.class);
        startActivity(intent);
        finish();
    }

    private void restartActivity()
    {
        // Finishes and then restarts with the same intent, so onCreate rebuilds from the reloaded
        // players and the kept search.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }
}
