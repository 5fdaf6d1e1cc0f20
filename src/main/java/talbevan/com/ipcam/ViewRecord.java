/*
 * Shows a folder's images one after another on the UI thread, re-posting itself to the ImageView
 * every 200 ms until the last frame has been shown or the activity is finishing.
 */
package talbevan.com.ipcam;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

/** Plays a recording: the JPEG frames of the folder "file_name", in name order. */
public class ViewRecord extends Activity implements Runnable {
	private static final int FRAME_MS = 200;

	private ImageView image;
	private File[] frames;
	private int current = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		image = new ImageView(this);
		setContentView(image);
		frames = new File(getIntent().getStringExtra("file_name")).listFiles();
		// listFiles returns null when the path is not a readable directory; an empty array then
		// shows nothing.
		if (frames == null) frames = new File[0];
		// Files sort by path name, so "frame10" comes before "frame2" unless the numbers are
		// zero-padded.
		Arrays.sort(frames);
		image.post(this);
	}

	@Override
	public void run() {
		// Playback runs once without looping, and no further posts are made after the last frame
		// or once the activity is finishing.
		if (current >= frames.length || isFinishing()) return;
		image.setImageBitmap(BitmapFactory.decodeFile(frames[current++].getPath()));
		image.postDelayed(this, FRAME_MS);
	}
}
