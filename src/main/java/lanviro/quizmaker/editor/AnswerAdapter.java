/*
 * Binds a list of Answer objects to editable rows in the question editor and writes each user edit
 * straight back into the matching list entry. Each row's widgets carry the row position as a tag.
 * Listeners read that tag when they fire, so a recycled row acts on the answer it currently shows.
 * Adding or deleting an answer refreshes the list and asks the owning activity to update its
 * answer total. File selection, playback, bitmaps and media removal are handed to the activity by
 * position, while the type spinner decides which media widgets are visible.
 */
package lanviro.quizmaker.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import lanviro.quizmaker.R;
import lanviro.quizmaker.model.Answer;
import lanviro.quizmaker.model.AnswerType;
import lanviro.quizmaker.model.File;

public class AnswerAdapter extends BaseAdapter {

    /**
     * The list passed to the constructor is stored as is, and the listeners below change its
     * entries in place, so the caller's list holds every edit without a separate save step.
     */
    public List<Answer> answers;
    public List<File> files;

    private QuestionEditorActivity activity;
    private LayoutInflater inflater;
	private Typeface typeface;
	/**
	 * Kept in the same order as answerTypes, so spinner index i names answerTypes.get(i).
	 */
	private String[] answerTypeNames;
	private List<AnswerType> answerTypes;

	public AnswerAdapter(QuestionEditorActivity activity, List<Answer> answers, List<AnswerType> answerTypes){
		this.activity = activity;
		this.answers = answers;
		this.answerTypes = answerTypes;
		
		// Built once here so that each getView can hand the same names to a new spinner adapter.
		answerTypeNames = new String[answerTypes.size()];
		
		for(int i = 0; i < answerTypeNames.length; i++){
			answerTypeNames[i] = answerTypes.get(i).name;
		}
		
		typeface = Typeface.createFromAsset(activity.getAssets(), "Fonts/PoetsenOne-Regular.ttf");
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Appends, redraws the rows, then lets the activity recount; the count is read after the list
	 * has grown.
	 */
	public void add(Answer answer) {
		answers.add(answer);
		notifyDataSetChanged();
		activity.updateTotalAnswers();
	}

	@Override
	public int getCount() {
		return answers.size();
	}

	@Override
	public Object getItem(int position) {
		return answers.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift down by one for every answer after a deleted
	 * one.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	/**
	 * With a single view type any row can be recycled into any position, which is why getView
	 * resets every tag and value on each bind.
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		
		if(convertView == null){
			// Listeners are attached only when a row is first inflated; later binds reuse them and
			// only change the tags.
			convertView = inflater.inflate(R.layout.list_item_answer_edit, null);
			viewHolder = new ViewHolder();
			
			TextView text1 = (TextView) convertView.findViewById(R.id.text1);
			text1.setTypeface(typeface);
			
			viewHolder.editText = (EditText) convertView.findViewById(R.id.editText);
			viewHolder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					// The text is copied back only when the field loses focus, and the tag is read
					// at that moment, so it names whichever answer the row shows then.
					if(!hasFocus){
						final int p = (Integer) view.getTag();
						answers.get(p).text = viewHolder.editText.getText().toString();
					}
				}
			});

			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			viewHolder.checkBox.setTypeface(typeface);
			viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					final int p = (Integer) buttonView.getTag();
					answers.get(p).correct = isChecked;
				}
			});
			
			viewHolder.spinner = (Spinner) convertView.findViewById(R.id.typeSpinner);
			viewHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Here position is the spinner index, which shadows the row position; the row
					// comes from the spinner's tag and the type id from answerTypes at that index.
					final int p = (Integer) parent.getTag();
					answers.get(p).answerType = answerTypes.get(position).id;
					// Visibility and the preview are refreshed at once, so switching a row to
					// image shows the picture or placeholder without a full redraw.
					viewHolder.updateVisibility(answers.get(p));
					updateBitmap(answers.get(p), viewHolder);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			
			viewHolder.selectFileButton = (Button) convertView.findViewById(R.id.selectFileButton);
			viewHolder.selectFileButton.setTypeface(typeface);
			viewHolder.selectFileButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int p = (Integer) view.getTag();
					// The activity is given the row position and the file type the answer
					// currently needs.
					activity.selectFile(p, answers.get(p).getFileType());
				}
			});
			
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			
			viewHolder.playButton = (Button) convertView.findViewById(R.id.playButton);
			viewHolder.playButton.setTypeface(typeface);
			viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int p = (Integer) view.getTag();
					activity.play(p);
				}
			});
			
			viewHolder.stopButton = (Button) convertView.findViewById(R.id.stopButton);
			viewHolder.stopButton.setTypeface(typeface);
			viewHolder.stopButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int p = (Integer) view.getTag();
					activity.stop(p);
				}
			});
			
			viewHolder.deleteAnswerButton = (Button) convertView.findViewById(R.id.deleteAnswerButton);
			viewHolder.deleteAnswerButton.setTypeface(typeface);
			viewHolder.deleteAnswerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final int p = (Integer) view.getTag();
					AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
					dialog.setTitle("Confirm Delete");
					
					// The field being non-empty picks the message that quotes the answer's stored
					// text.
					if(viewHolder.editText.getText().toString().length() > 0){
						dialog.setMessage("Are you sure you want to delete answer \"" + answers.get(p).text + "\"?");
					}else{
						dialog.setMessage("Are you sure you want to delete selected answer?");
					}
					
					dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Media is looked up by position (getMedia, getBitmap, removeMedia),
							// so it is removed at the same index p as the answer, and later media
							// move up with their answers.
							answers.remove(p);
							notifyDataSetChanged();
							activity.updateTotalAnswers();
							activity.removeMedia(p);
						}
					});
					
					dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// do nothing
						}
					});
					
					// The dialog cannot be dismissed by tapping outside it, so the user must press
					// Yes or No.
					dialog.setCancelable(false);
					dialog.create();
					dialog.show();
				}
			});
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Answer answer = (Answer) getItem(position);

		// Tags are set before the values, because setting a value can fire a listener that reads
		// the tag.
		viewHolder.editText.setTag(position);
		viewHolder.editText.setText(answer.text);
		
		viewHolder.selectFileButton.setTag(position);

		viewHolder.imageView.setTag(position);
		// updateBitmap reads the position from the image view's tag, so it must run after that tag
		// is set above.
		updateBitmap(answer, viewHolder);
		
		viewHolder.playButton.setTag(position);
		viewHolder.stopButton.setTag(position);
		viewHolder.deleteAnswerButton.setTag(position);
		
		// setChecked fires onCheckedChanged, which writes answers.get(tag).correct; with the tag
		// set first, it writes the same value back to this row's answer.
		viewHolder.checkBox.setTag(position);
		viewHolder.checkBox.setChecked(answer.correct);
		
		viewHolder.spinner.setTag(position);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, answerTypeNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		viewHolder.spinner.setAdapter(adapter);
		// A type id becomes a spinner index by subtracting one, e.g. answerType 2 selects the
		// second name; this holds when answerTypes is ordered by id starting at 1.
		viewHolder.spinner.setSelection(answer.answerType - 1);
		viewHolder.spinner.setTag(position);
	
		viewHolder.updateVisibility(answer);
		
		return convertView;
	}
	
	/**
	 * Only image answers are touched. The placeholder drawable is shown when the activity has no
	 * media at this position, or has media but cannot return a bitmap for it.
	 */
	private void updateBitmap(Answer answer, ViewHolder viewHolder){
		if(answer.answerType == AnswerType.TYPE_IMAGE){
			int p = (Integer) viewHolder.imageView.getTag();
			if(activity.getMedia(p) == null){
				viewHolder.imageView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.question));
			}else{
				Bitmap bitmap = activity.getBitmap(p);
				if(bitmap == null){
					viewHolder.imageView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.question));
				}else{
					viewHolder.imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * Caches the widget lookups of one row so that a recycled view needs no further findViewById
	 * calls.
	 */
	public static class ViewHolder {
		public EditText editText;
		public CheckBox checkBox;
		public Spinner spinner;
		public Button selectFileButton;
		public ImageView imageView;
		public Button playButton;
		public Button stopButton;
		public Button deleteAnswerButton;
		
		/**
		 * Text hides every media widget, image shows the file button and preview, and audio shows
		 * the file, play and stop buttons; any other type leaves visibility as it was.
		 */
		public void updateVisibility(Answer answer){
			switch(answer.answerType){
			case AnswerType.TYPE_TEXT:
				selectFileButton.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
				playButton.setVisibility(View.GONE);
				stopButton.setVisibility(View.GONE);
				break;
			case AnswerType.TYPE_IMAGE:
				selectFileButton.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.GONE);
				stopButton.setVisibility(View.GONE);
				break;
			case AnswerType.TYPE_AUDIO:
				selectFileButton.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				playButton.setVisibility(View.VISIBLE);
				stopButton.setVisibility(View.VISIBLE);
				break;
			}
		}
		
	}
}
