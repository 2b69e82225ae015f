/*
 * Entry screen that applies the custom font and offers three actions: open an external web page in
 * a browser, go on to QuizMakerActivity, or end the app.
 */
package lanviro.quizmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class StartActivity extends Activity {

    private TextView titleTextView;
    private TextView linkTextView;
    private Button enterButton;
    private Button exitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);

        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "Fonts/PoetsenOne-Regular.ttf");

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setTypeface(typeface);

        linkTextView = (TextView) findViewById(R.id.linkTextView);
        linkTextView.setTypeface(typeface);
        linkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse("https://author-blog.example/"); // missing 'http://' will cause crashed
                // ACTION_VIEW with a web URI lets the system pick a browser to handle it; this
                // activity is not finished and stays behind it.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        enterButton = (Button) findViewById(R.id.enterButton);
        enterButton.setTypeface(typeface);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(StartActivity.this, QuizMakerActivity.class);
                startActivity(intent);
                // Finishing here keeps the start screen off the back stack, so back from the next
                // screen does not return to it.
                finish();
            }
        });

        exitButton = (Button) findViewById(R.id.exitButton);
        exitButton.setTypeface(typeface);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the whole process at once, not just this activity.
                System.exit(0);
            }
        });
    }
}
