/*
 * Decides at launch whether to show a one-time rating prompt or a help page, then hands off to
 * MatrixActivity. onCreate reads the private "Talbevan" preferences. If no rating answer has been
 * stored, the app was installed more than ten whole days ago and the app's files directory has
 * entries, goto_rating shows a dialog; otherwise show_hint runs. Both rating answers store
 * "Rating" as true: Yes opens the store page from getGooglePlayStoreUrl, and No opens
 * MatrixActivity. show_hint shows a bundled HTML help page unless the "show_hint" preference was
 * turned off, and each path that starts another activity also finishes this one.
 */
package talbevan.com.ipcam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import talbevan.com.ipcam.ultil.Utils;

import java.io.File;
import java.util.Date;

import libs.ipcam.cameraapp.R;

@SuppressLint("NewApi")
public class Hint_at_Start extends Activity {

	private SharedPreferences sp;
	private long installed = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Utils.getSettings(getApplicationContext());

		sp = getSharedPreferences("Talbevan", Context.MODE_PRIVATE);
		// firstInstallTime only exists from Gingerbread on, so older devices skip the rating check
		// and go straight to the hint. "Rating" becomes true when the dialog is answered or dismissed.
		if (sp.getBoolean("Rating", false) == false &&  Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			
			try {
				// firstInstallTime is milliseconds since the epoch; if the lookup throws,
				// installed keeps its initial 0.
				installed = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).firstInstallTime;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			if (installed != 0) {

				// Lists the app's internal files directory; a non-empty listing is one of the two
				// conditions for the rating prompt.
				File file = new File(getApplicationContext().getFilesDir().toString());
				Utils.Log("have image", file.list().length + "");
				Date today = new Date();
				long now = today.getTime();
				long since_install = now - installed;
				// whole days since install
				float numdays = since_install / DateUtils.DAY_IN_MILLIS;
				Utils.Log("num day installed", numdays + "");
				if (numdays > 10 && file.list().length > 0) {
					goto_rating();
				} else {
					show_hint();
				}
			}

		} else {
				show_hint();
		}
	}
	
	private void goto_rating(){
		AlertDialog.Builder builder = new AlertDialog.Builder(Hint_at_Start.this);
		
		// The dialog title depends on Utils.AppName; the buttons and message are the same for both
		// titles.
		if(Utils.AppName.equals("Talbevan")){
			builder.setTitle("Ip Cam Soft");
		}else{
			builder.setTitle("Camviewer.mobi");
		}
		builder.setMessage("We hope you enjoy our app. Would you like to help us to rate the app ?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// commit writes synchronously, so the flag is saved before the activity finishes
				// and the prompt is not shown again.
				SharedPreferences.Editor e = sp.edit();
				e.putBoolean("Rating", true);
				e.commit();
				Intent store_intent = new Intent(Intent.ACTION_VIEW);
				store_intent.setData(Uri.parse(getGooglePlayStoreUrl()));
				startActivity(store_intent);
				finish();

			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor e = sp.edit();
				e.putBoolean("Rating", true);
				e.commit();
				Intent mainIntent = new Intent(Hint_at_Start.this, MatrixActivity.class);
				startActivity(mainIntent);
				finish();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Back or a touch outside the dialog answers No.
				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	private void show_hint() {
		// The default is true, so the hint appears until the checkbox below stores false.
		if (sp.getBoolean("show_hint", true)) {
			setContentView(R.layout.hint_at_start_new);

			WebView wv = (WebView) findViewById(R.id.webviewhint);
			// help.htm is read from the APK's assets folder.
			wv.loadUrl("file:///android_asset/help.htm");

			findViewById(R.id.bt_close_hint).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mainIntent = new Intent(Hint_at_Start.this, MatrixActivity.class);
					Hint_at_Start.this.startActivity(mainIntent);
					Hint_at_Start.this.finish();
				}
			});

			CheckBox cb_dont_show = (CheckBox) findViewById(R.id.cb_dont_show_again);
			cb_dont_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					// Unchecking does nothing, but checking both saves the choice and leaves at
					// once, so the box also closes the page.
					if (isChecked) {
						SharedPreferences.Editor e = sp.edit();
						e.putBoolean("show_hint", false);
						e.commit();
						Intent mainIntent = new Intent(Hint_at_Start.this, MatrixActivity.class);
						Hint_at_Start.this.startActivity(mainIntent);
						Hint_at_Start.this.finish();
					}

				}
			});

		} else {
			Intent mainIntent = new Intent(Hint_at_Start.this, MatrixActivity.class);
			Hint_at_Start.this.startActivity(mainIntent);
			Hint_at_Start.this.finish();
		}
	}
	
	private String getGooglePlayStoreUrl()
    {
        String appPackageName = getApplicationInfo().packageName;
        final PackageManager pm = getApplicationContext().getPackageManager();
        final Uri uri = Uri.parse("market://details?id=" + appPackageName);
        final Intent intent = new Intent( Intent.ACTION_VIEW ).setData( uri );

        // resolveActivity returns null when no installed activity handles the market URI.
        if ( intent.resolveActivity( pm ) != null )
        {
            return "market://details?id=" + appPackageName;
        }
        return "https://play.google.com/store/apps/details?id=" + appPackageName;
    }

}
