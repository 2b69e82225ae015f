/*
 * Binds a list of answers to checkbox rows on the quiz screen and records which rows the user
 * ticked in myAnswers, indexed by list position. getView builds a new row or reuses a recycled
 * one, and stores the current position in each control's tag. The shared listeners read that tag
 * to know which answer they act on. Each row shows an image or play/stop buttons depending on the
 * answer type. Play and stop clicks and image lookups go back to the owning QuizActivity by
 * position.
 */
package lanviro.quizmaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import java.util.List;

import lanviro.quizmaker.model.Answer;
import lanviro.quizmaker.model.AnswerType;

public class AnswerAdapter extends BaseAdapter {

	/**
	 * Cached child views of one row, stored as the row's tag so a recycled row skips the
	 * findViewById calls.
	 */
	public static class ViewHolder {
		public CheckBox checkBox;
		public ImageView imageView;
		public Button playButton, stopButton;

		/**
		 * Shows only the controls that match the answer type: text hides every extra control,
		 * image shows the picture, audio shows the play and stop buttons.
		 */
		public void updateVisibility(Answer answer)
		{
			switch (answer.answerType) {
			case AnswerType.TYPE_TEXT:
				imageView.setVisibility(View.GONE);
				playButton.setVisibility(View.GONE);
				stopButton.setVisibility(View.GONE);
				break;

			case AnswerType.TYPE_IMAGE:
				imageView.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.GONE);
				stopButton.setVisibility(View.GONE);
				break;

			case AnswerType.TYPE_AUDIO:
				imageView.setVisibility(View.GONE);
				playButton.setVisibility(View.VISIBLE);
				stopButton.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	private QuizActivity activity;

	private List<Answer> answers;

	private LayoutInflater inflater;

	/**
	 * One flag per answer at the same index as the answers list, sized once in the constructor
	 * from the list length.
	 */
	public boolean[] myAnswers;

	private Typeface typeface;

	public AnswerAdapter(QuizActivity activity, List<Answer> answers) {
		this.activity = activity;
		this.answers = answers;

		myAnswers = new boolean[answers.size()];
		for (int i = 0; i < myAnswers.length; i++) {
			myAnswers[i] = false;
		}

		typeface = Typeface.createFromAsset(activity.getAssets(),
				"Fonts/PoetsenOne-Regular.ttf");

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return answers.size();
	}

	@Override
	public Object getItem(int position) {
		return answers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * With a single view type, any recycled convertView passed to getView has the list_item_answer
	 * layout and a ViewHolder tag.
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

    @SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_answer, null);

			holder = new ViewHolder();

			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			// The listener is created once per inflated row and reads the tag when the event
			// fires, so it serves whichever position the recycled row currently shows.
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							int pos = (int) buttonView.getTag();
							myAnswers[pos] = isChecked;
						}
					});

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);

			holder.playButton = (Button) convertView
					.findViewById(R.id.playButton);
			holder.playButton.setTypeface(typeface);
			holder.playButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (int) v.getTag();
					activity.play(pos);
				}
			});

			holder.stopButton = (Button) convertView
					.findViewById(R.id.stopButton);
			holder.stopButton.setTypeface(typeface);
			holder.stopButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (int) v.getTag();
					activity.stop(pos);
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Answer answer = (Answer) getItem(position);

		// The tag is set before setChecked because setChecked on a recycled row can fire the
		// listener; e.g. a row reused from position 2 for 7 then writes myAnswers[7] back into
		// myAnswers[7] rather than overwriting position 2.
		holder.checkBox.setTag(position);
		holder.checkBox.setText(answer.text);
		holder.checkBox.setChecked(myAnswers[position]);

		holder.imageView.setTag(position);
		if (answer.answerType == AnswerType.TYPE_IMAGE) {
			int pos = (int) holder.imageView.getTag();
			Bitmap bitmap = activity.getBitmap(pos);
			// Falls back to the bundled question drawable when the activity has no bitmap for this
			// position.
			if (bitmap == null) {
				holder.imageView
						.setImageBitmap(BitmapFactory.decodeResource(
								activity.getResources(), R.drawable.question));
			} else {
				holder.imageView.setImageBitmap(activity.getBitmap(pos));
			}
		}

		holder.playButton.setTag(position);
		holder.stopButton.setTag(position);

		// Visibility is reapplied on every bind because a recycled row may have shown a different
		// answer type.
		holder.updateVisibility(answers.get(position));

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}
}
