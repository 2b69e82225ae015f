/*
 * Lists file formats for either import or export, chosen by the static option field, and hands the
 * picked format on. For import it opens the system content picker and, in onActivityResult, passes
 * the returned Uri with a new DBHelper to FileTool.importFile. For export it opens
 * FileExportActivity and finishes. In both paths the picked id is stored in the static format
 * field, which outlives this activity instance.
 */
package lanviro.quizmaker.file;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lanviro.quizmaker.DBHelper;
import lanviro.quizmaker.QuizMakerActivity;
import lanviro.quizmaker.R;

public class FileManagerActivity extends Activity {

    /**
     * Request code that onActivityResult checks to recognise the picker's result.
     */
    private static final int REQUEST_LOAD_FILE = 1;

    public static final int OPTION_IMPORT = 0;
    public static final int OPTION_EXPORT = 1;

    /**
     * Last picked format id, set by importFile or exportFile before leaving this screen.
     */
    public static int format;

    /**
     * Read once in onCreate to decide which list to build, so it has to be set before this
     * activity starts.
     */
    public static int option;

    private ListView listView;
    private TextView titleTextView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.file_manager);

    Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(),
            "Fonts/PoetsenOne-Regular.ttf");

    titleTextView = (TextView) findViewById(R.id.titleTextView);
    titleTextView.setTypeface(tf);
    listView = (ListView) findViewById(R.id.listView);

      Bitmap bitmap;
      final List<FileFormatListItem> listItems = new ArrayList<FileFormatListItem>();

      // Only an exact OPTION_IMPORT match takes this branch; any other value, such as 5, gets the
      // export list.
      if (option == OPTION_IMPORT) {
          titleTextView.setText("Import");
          bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.import_file);

          // Format ids index FileTool.formatNames
          listItems.add(new FileFormatListItem(FileTool.FORMAT_JSON));
          // Import offers only JSON and XML. Export below offers all five formats.
          listItems.add(new FileFormatListItem(FileTool.FORMAT_XML));

          listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes listItems directly because the adapter is backed by this
                    // same list.
                    importFile(listItems.get(position).id);
                }
          });
      } else {
          titleTextView.setText("Export");
          bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.export_file);

          listItems.add(new FileFormatListItem(FileTool.FORMAT_HTML_JS));
          listItems.add(new FileFormatListItem(FileTool.FORMAT_JSON));
          listItems.add(new FileFormatListItem(FileTool.FORMAT_PDF));
            listItems.add(new FileFormatListItem(FileTool.FORMAT_TEXT));
            listItems.add(new FileFormatListItem(FileTool.FORMAT_XML));

          listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    exportFile(listItems.get(position).id);
                }
          });
      }

      // Final copies so the anonymous adapter can capture them; every row shows the same mode
      // icon.
      final Bitmap bitmapFinal = bitmap;
        final Typeface finalTf = tf;
        ArrayAdapter<FileFormatListItem> adapter = new ArrayAdapter<FileFormatListItem>(this, R.layout.list_item_image, R.id.text1, listItems) {
          @Override
          public View getView(int position, View convertView, ViewGroup parent) {
              View v = super.getView(position, convertView, parent);

              TextView textView = (TextView) v.findViewById(R.id.text1);
              textView.setTypeface(finalTf);
              // Name and description come from FileTool arrays at the item's format id;
              // FORMAT_XML, for example, reads formatNames[FORMAT_XML].
              textView.setText(listItems.get(position).getFormatName());

              textView = (TextView) v.findViewById(R.id.text2);
                textView.setTypeface(finalTf);
                textView.setText(listItems.get(position).getFormatDescription());

              ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
              imageView.setImageBitmap(bitmapFinal);

              return v;
          }
      };
      listView.setAdapter(adapter);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Other request codes, a cancelled picker and a null result Intent are ignored, leaving this
    // screen open.
    if (requestCode == REQUEST_LOAD_FILE && resultCode == Activity.RESULT_OK && data != null) {
      Uri dataUri = data.getData();

        DBHelper dbHelper = new DBHelper(this);

        // Leaves for the main screen only when FileTool.importFile reports success; on false the
        // format list stays shown.
        if (FileTool.importFile(this, dbHelper, dataUri)) {
            goToMainActivity();
        }

    }
  }

    @Override
    public void onBackPressed() {
        // Back always starts a new QuizMakerActivity rather than returning to whatever screen came
        // before.
        goToMainActivity();
    }

    private void goToMainActivity() {
        Intent intent = new Intent(this, QuizMakerActivity.class);
        startActivity(intent);
        finish();
    }

    private void importFile(int format) {
        // The parameter shadows the static field, so the class name is needed to assign the static
        // one.
        FileManagerActivity.format = format;

      Intent i = new Intent(Intent.ACTION_GET_CONTENT);
      // The picker is not filtered by the chosen format; any file type can be picked.
      i.setType("*/*");
      startActivityForResult(i, REQUEST_LOAD_FILE);
    }

    private void exportFile(int format) {
        FileManagerActivity.format = format;

        // Finishing removes this screen from the back stack; FileExportActivity's back handler
        // starts a new one.
        Intent intent = new Intent(this, FileExportActivity.class);
        startActivity(intent);
        finish();
    }

}
