package talbevan.com.ipcam;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import talbevan.com.ipcam.ultil.FileUtils;

import java.io.File;

import libs.ipcam.cameraapp.R;

/**
 * Shows the last saved screenshot and offers to share it through an app chosen by the user.
 */
public class PreviewSendEmail extends Activity {

	private Button btn_left, btn_right;
	private TextView txt_title;
	private ImageView imgview;
	/**
	 * This is the default location. onCreate switches to internal storage when no SD card is
	 * mounted.
	 */
	private String path = FileUtils.getFolderSave() + "/ScreenShot.jpg";
	private Uri uri;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_preview_new);
		//check path if don't have sdcard
		if (!FileUtils.isSDMounted()) {
			// The fallback lives under the app's private files directory.
			path = getApplicationContext().getFilesDir() + "/SaveImages/ScreenShot.jpg";
		}
		//left button and set text
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setText("Back");
		//right button and set text
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText("Email");
		//title text and set text
		txt_title = (TextView) findViewById(R.id.tille);
		txt_title.setText("Preview");

		imgview = (ImageView) findViewById(R.id.imagescreenshot);
		//set bitmap show
		File fileIn = new File(path);
		// If the file is missing, uri stays null and the share intent gets a null stream extra.
		// Another app can't open a file in this app's storage, so the file is lent through
		// ScreenshotProvider.
		if (fileIn.exists()) {
			uri = ScreenshotProvider.URI;
		}
		// decodeFile returns null for a missing or unreadable file, which leaves the image view
		// empty.
		Bitmap bm = BitmapFactory.decodeFile(path);
		imgview.setImageBitmap(bm);

		// back activity
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// go email
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

				// The image MIME type limits the chooser to apps that accept images.
				emailIntent.setType("image/*");

				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.subjectemail));
				emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
				emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.textemail));

				startActivityForResult(Intent.createChooser(emailIntent, "Send file"), 0);
			}
		});
	}
	// handle the back button of the device
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Returning true marks the back key as handled after finishing.
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
