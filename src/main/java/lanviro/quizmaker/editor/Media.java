package lanviro.quizmaker.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import lanviro.quizmaker.model.FileType;

/*
 * Media of a question or answer; sound data is written to the cache and prepared for playback with a MediaPlayer
 */
public class Media
{
	public static final int MEDIA_TYPE_QUESTION = 1;
	public static final int MEDIA_TYPE_ANSWER = 2;
	public int id;
	public byte[] bytes;
	public int fileType;
	
	private MediaPlayer mediaPlayer = null;
	
	public Media(int id, byte[] bytes, int fileType, int type, Context context)
	{
		this.id = id;
		this.bytes = bytes;
		this.fileType = fileType;
		if (fileType == FileType.TYPE_AUDIO)
		{
			String typeString = "";
			switch (type)
			{
			case MEDIA_TYPE_QUESTION: typeString = "q"; break;
			case MEDIA_TYPE_ANSWER: typeString = "a"; break;
			}
			FileInputStream fis = null;
			try
			{
				// Each cache file is named by a prefix and the id, so question 5 writes "q5" and
				// answer 5 writes "a5". Any other type gives no prefix.
				File file = new File(context.getCacheDir() + "/" + typeString + id);
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(bytes);
				// The stream is closed before the file is reopened, so the player reads the
				// complete data.
				fos.close();
				fis = new FileInputStream(file);
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(fis.getFD());
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// Preparing synchronously lets play start at once. On any failure a toast is shown
				// and mediaPlayer stays null.
				mediaPlayer.prepare();
			} catch (FileNotFoundException e) {
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} catch (IOException e) {
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				// A player that could not be prepared is dropped, so play() does nothing
				release();
				mediaPlayer = null;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public Bitmap getBitmap()
	{
		return ByteTool.getBitmap(bytes);
	}
	
	public void play()
	{
		if (mediaPlayer != null)
		{
			// Each call restarts from the beginning, because stop only pauses.
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
		}
	}
	
	public void stop()
	{
		if (mediaPlayer != null)
			mediaPlayer.pause();
	}
	
	public void release()
	{
		if (mediaPlayer != null)
			mediaPlayer.release();
	}
}
