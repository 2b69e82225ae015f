/*
 * Lists quiz categories for editing, filtered by a search string that is kept in a static field so
 * it survives the activity's own restarts. The caller must fill the static categories list before
 * launch, and a different layout is used when that list is empty. Editing or adding a category
 * hands control to CategoryEditorActivity through its static fields and then closes this screen. A
 * category with a non-empty password can be edited or deleted only after the typed password
 * matches. A delete reloads categories from DBHelper and restarts the activity so the list is
 * rebuilt.
 */
package lanviro.quizmaker.editor;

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

import lanviro.quizmaker.DBHelper;
import lanviro.quizmaker.R;
import lanviro.quizmaker.SearchTool;
import lanviro.quizmaker.model.Category;
import lanviro.quizmaker.model.Question;

public class CategoriesEditorActivity extends Activity {

    /**
     * Static, so the last search is kept across restarts and used to prefill the field and filter
     * the list in onCreate.
     */
    public static String search = "";

    /**
     * onCreate reads its size immediately, so it must be assigned before this activity starts; a
     * delete replaces it with a fresh database read.
     */
    public static List<Category> categories;

    /**
     * The filtered subset on screen; row indexes in the adapter refer to this list, not to
     * categories.
     */
    private List<Category> list;
    private DBHelper dbHelper;

	private Bitmap editorBitmap;
	private Bitmap lockBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        final Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "Fonts/PoetsenOne-Regular.ttf");

        dbHelper = new DBHelper(this);
        
		editorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.editor);
		lockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lock);
        
        // The search field, its buttons and the list exist only in the non-empty layout, so they
        // are set up only in this branch.
        if(categories.size() > 0){
	        setContentView(R.layout.categories_editor);
	        // Reapplies the saved search so a restarted screen shows the same filter as before.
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
	            public void onClick(View view) {
	                // The search is stored before filtering, so a later restart after a delete
	                // keeps it.
	                search = searchEditText.getText().toString();
	                list = SearchTool.searchCategories(search, categories);
	                setAdapter(typeface, listView, totalCategoriesTextView);
	            }
	        });
	
	        Button clearButton = (Button) findViewById(R.id.clearButton);
	        clearButton.setTypeface(typeface);
	        clearButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                searchEditText.setText("");
	                search = "";
	                list = SearchTool.searchCategories(search, categories);
	                setAdapter(typeface, listView, totalCategoriesTextView);
	            }
	        });
	
	        // First fill of the list, using the filter applied just above.
	        setAdapter(typeface, listView, totalCategoriesTextView);
        }else{
            setContentView(R.layout.categories_editor_no_categories);
            
	        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
	        titleTextView.setTypeface(typeface);
	        
	        TextView noCategoriesTextView = (TextView) findViewById(R.id.noCategoriesTextView);
	        noCategoriesTextView.setTypeface(typeface);
        }
        
        // This lookup runs after either layout is set, so both layouts must contain this button.
        Button addCategoryButton = (Button) findViewById(R.id.addCategoryButton);
        addCategoryButton.setTypeface(typeface);
        addCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// The intent carries no extras; the static flag is all CategoryEditorActivity
            	// receives for a new category.
            	CategoryEditorActivity.edit = false;
                Intent intent = new Intent(CategoriesEditorActivity.this, CategoryEditorActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * A new adapter is built over the current list on each call, so search and clear swap the
     * whole adapter. The total label then shows, e.g., "Total categories: 3 of 10" when 3 of 10
     * categories match the search.
     */
    private void setAdapter(final Typeface typeface, ListView listView, final TextView totalCategoriesTextView) {
        ArrayAdapter<Category> arrayAdapter = new ArrayAdapter<Category>(this, R.layout.list_item_image_edit, R.id.text1, list) {
            @Override
            public View getView(final int id, View convertView, ViewGroup parent) {
                // The superclass inflates the row and fills text1 from the item's toString, so
                // text1 is overwritten with the name just below.
                View view = super.getView(id, convertView, parent);

                TextView text1 = (TextView) view.findViewById(R.id.text1);
                text1.setText(list.get(id).name);
                
                // The database is queried each time a row is bound, only to count that category's
                // questions for the second line.
                List<Question> questions = dbHelper.getQuestions(list.get(id).id);

                TextView text2 = (TextView) view.findViewById(R.id.text2);
                text2.setTypeface(typeface);
                text2.setText("Total questions: " + questions.size());

                ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                // The lock icon needs both passwordForStart and a non-empty password, but the edit
                // and delete buttons ask for the password whenever it is non-empty, whatever
                // passwordForStart holds.
                if(list.get(id).passwordForStart && list.get(id).password.length() > 0){
                	imageView.setImageBitmap(lockBitmap);
                }else{
                	imageView.setImageBitmap(editorBitmap);
                }

                Button editButton = (Button) view.findViewById(R.id.editButton);
                editButton.setTypeface(typeface);
                editButton.setOnClickListener(new View.OnClickListener() {
                	
                	@Override
                    public void onClick(View view) {
                		// An empty password opens the editor directly; any other value first shows
                		// a password prompt.
                		if(list.get(id).password.length() == 0){
                			
	                		// The category id and edit flag are set before startActivity, because
	                		// CategoryEditorActivity reads them from static fields.
	                		CategoryEditorActivity.category = list.get(id).id;
	                        CategoryEditorActivity.edit = true;
	                        Intent intent = new Intent(CategoriesEditorActivity.this, CategoryEditorActivity.class);
	                        startActivity(intent);
	                        finish();
                		}else{
                            final AlertDialog.Builder dialog = new AlertDialog.Builder(CategoriesEditorActivity.this);
                	        dialog.setTitle("Password");
                	        
                	        final EditText input = new EditText(CategoriesEditorActivity.this);
                	        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                	        dialog.setView(input);
                	        
                	        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                	            @Override
                	            public void onClick(DialogInterface _dialog, int which) {
                	                String password = input.getText().toString();
                	                // Exact, case-sensitive string comparison with the stored
                	                // password.
                	                if(password.equals(list.get(id).password)){
		                	    		CategoryEditorActivity.category = list.get(id).id;
		                	            CategoryEditorActivity.edit = true;
		                	            Intent intent = new Intent(CategoriesEditorActivity.this, CategoryEditorActivity.class);
		                	            startActivity(intent);
		                	            finish();
                	                }else{
		                	            // A wrong password only shows this error; the password
		                	            // dialog has already closed, so the user must press Edit
		                	            // again to retry.
		                	            final AlertDialog.Builder dialogWrongPassword = new AlertDialog.Builder(CategoriesEditorActivity.this);
		                	            dialogWrongPassword.setTitle("Error");
		                	            dialogWrongPassword.setMessage("Wrong password!");
		                	            dialogWrongPassword.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                	                @Override
		                	                public void onClick(DialogInterface dialog, int which) {
		                	                }
		                	            });
		                	            dialogWrongPassword.create();
		                	            dialogWrongPassword.show();
                	                }
                	            }
                	        });
                	        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                	            @Override
                	            public void onClick(DialogInterface dialog, int which) {
                	                dialog.cancel();
                	            }
                	        });
                	        dialog.create();
                	        dialog.show();
                		}
                    }
                });

                Button deleteButton = (Button) view.findViewById(R.id.deleteButton);
                deleteButton.setTypeface(typeface);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                		// Same rule as editing: with no password the delete confirmation appears
                		// at once, otherwise only after a matching password.
                		if(list.get(id).password.length() == 0){
		                    final AlertDialog.Builder dialogDelete = new AlertDialog.Builder(CategoriesEditorActivity.this);
		                    dialogDelete.setTitle("Delete");
		                    dialogDelete.setMessage("Are you sure you want to delete category \"" + list.get(id).name + "\"?");
		                    dialogDelete.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		                        @Override
		                        public void onClick(DialogInterface dialog, int which) {
		                            // The row is deleted by id, then categories is reloaded so the
		                            // restarted activity builds its list from the database state.
		                            dbHelper.deleteCategory(list.get(id).id);
		                            categories = dbHelper.getCategories();
		                            restartActivity();
		                        }
		                    });
		                    dialogDelete.setNegativeButton("No", new DialogInterface.OnClickListener() {
		                        @Override
		                        public void onClick(DialogInterface dialog, int which) {
		                        }
		                    });
		                    // Not cancelable, so the user must answer Yes or No.
		                    dialogDelete.setCancelable(false);
		                    dialogDelete.create();
		                    dialogDelete.show();
                		}else{
                            final AlertDialog.Builder dialogPassword = new AlertDialog.Builder(CategoriesEditorActivity.this);
                	        dialogPassword.setTitle("Password");
                	        
                	        final EditText input = new EditText(CategoriesEditorActivity.this);
                	        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                	        dialogPassword.setView(input);
                	        
                	        dialogPassword.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                	            @Override
                	            public void onClick(DialogInterface _dialog, int which) {
                	                String password = input.getText().toString();
                	                // The delete confirmation is shown only after the password
                	                // matches, giving two dialogs in a row for protected
                	                // categories.
                	                if(password.equals(list.get(id).password)){
		                	            final AlertDialog.Builder dialogDelete = new AlertDialog.Builder(CategoriesEditorActivity.this);
		                	            dialogDelete.setTitle("Delete");
		                	            dialogDelete.setMessage("Are you sure you want to delete category \"" + list.get(id).name + "\"?");
		                	            dialogDelete.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		                	                @Override
		                	                public void onClick(DialogInterface dialog, int which) {
		                	                    dbHelper.deleteCategory(list.get(id).id);
		                	                    categories = dbHelper.getCategories();
		                	                    restartActivity();
		                	                }
		                	            });
		                	            dialogDelete.setNegativeButton("No", new DialogInterface.OnClickListener() {
		                	                @Override
		                	                public void onClick(DialogInterface dialog, int which) {
		                	                }
		                	            });
		                	            dialogDelete.setCancelable(false);
		                	            dialogDelete.create();
		                	            dialogDelete.show();
                	                }else{
		                	            final AlertDialog.Builder dialogWrongPassword = new AlertDialog.Builder(CategoriesEditorActivity.this);
		                	            dialogWrongPassword.setTitle("Error");
		                	            dialogWrongPassword.setMessage("Wrong password!");
		                	            dialogWrongPassword.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                	                @Override
		                	                public void onClick(DialogInterface dialog, int which) {
		                	                }
		                	            });
		                	            dialogWrongPassword.create();
		                	            dialogWrongPassword.show();
                	                }
                	            }
                	        });
                	        dialogPassword.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                	            @Override
                	            public void onClick(DialogInterface dialog, int which) {
                	                dialog.cancel();
                	            }
                	        });
                	        dialogPassword.create();
                	        dialogPassword.show();
                		}
                    }
                });

                return view;
            }
        };
        listView.setAdapter(arrayAdapter);
        // The first number counts the filtered list and the second counts all loaded categories.
        totalCategoriesTextView.setText("Total categories: " + list.size() + " of " + categories.size());
    }

    @Override
    public void onBackPressed() {
        // Back always opens QuizEditorActivity and closes this screen, instead of returning to
        // whatever screen came before.
        Intent intent = new Intent(this, QuizEditorActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Relaunches with the same intent, so onCreate runs again with the reloaded categories and the
     * saved search.
     */
    private void restartActivity(){
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }
}
