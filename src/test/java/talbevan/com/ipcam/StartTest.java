/*
 * Robolectric tests of the start screen, Hint_at_Start, which shows the help page, asks for a
 * rating, or moves on to MatrixActivity. Each test sets the install age (and sometimes a saved
 * file) through AppTestBase, launches the activity, acts on it, and reads the next started intent.
 * Relaunching in the same test checks that choices such as the checkbox or a rating answer are
 * kept.
 */
package talbevan.com.ipcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import talbevan.com.ipcam.ultil.Utils;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import libs.ipcam.cameraapp.R;

public class StartTest extends AppTestBase {

	/**
	 * Each call builds a new activity instance, so a second call reads whatever the first one
	 * saved.
	 */
	private Hint_at_Start launch() {
		return Robolectric.buildActivity(Hint_at_Start.class).setup().get();
	}

	/**
	 * Runs idle() first so that queued work has started its activity. Returns the target class
	 * name for explicit intents, or the data string for URL intents such as the store link.
	 */
	private static String next(Hint_at_Start activity) {
		idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
	}

	@Test
	public void appStartIsTheOneBrandLiteBuildAndKeepsCamerasOverANewDataVersion() throws Exception {
		assertEquals(Utils.APP_TYPE_ONE_BRAND, Utils.APP_TYPE);
		assertEquals(159, Utils.App_Brand.id);
		assertEquals("Generic", Utils.AppName);
		int id = addCamera("Door", 1, "admin", 0);
		// Setting the stored version to 0 makes Init_App treat the data as old, so this checks
		// that the camera added first survives the upgrade.
		Utils.set_database_version(0);
		Utils.Init_App(6, 159, "key");
		assertEquals("Door", Utils.dbHelperCameraList.get_one_camera(id).name);
		assertEquals("JPEG snapshot", Utils.dbHelperCameraList.get_one_camera(id).model_name);
	}

	@Test
	public void freshInstallShowsTheHintAndCloseOpensTheMatrix() {
		installedDaysAgo(0);
		Hint_at_Start hint = launch();
		assertEquals("file:///android_asset/help.htm", ((WebView) hint.findViewById(R.id.webviewhint)).getUrl());
		hint.findViewById(R.id.bt_close_hint).performClick();
		assertEquals(MatrixActivity.class.getName(), next(hint));
	}

	@Test
	public void dontShowAgainIsRemembered() {
		installedDaysAgo(0);
		Hint_at_Start hint = launch();
		((CheckBox) hint.findViewById(R.id.cb_dont_show_again)).setChecked(true);
		assertEquals(MatrixActivity.class.getName(), next(hint));
		Hint_at_Start again = launch();
		assertNull(again.findViewById(R.id.webviewhint));
		assertEquals(MatrixActivity.class.getName(), next(again));
	}

	/** Eleven days after install, with a file saved, the start asks for a rating. */
	private Hint_at_Start askRating() throws Exception {
		installedDaysAgo(11);
		// One file in the files folder plus 11 days, which is more than ten, triggers the rating
		// dialog.
		new File(app().getFilesDir(), "a.jpg").createNewFile();
		return launch();
	}

	@Test
	public void afterTenDaysWithFilesTheRatingIsAskedOnce() throws Exception {
		Hint_at_Start rating = askRating();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(MatrixActivity.class.getName(), next(rating));
		// The hint appears on the next launch, so the rating is not asked a second time.
		assertNotNull(launch().findViewById(R.id.webviewhint));
	}

	@Test
	public void ratingDismissedWithBackAnswersNo() throws Exception {
		Hint_at_Start rating = askRating();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		assertEquals(MatrixActivity.class.getName(), next(rating));
		assertNotNull(launch().findViewById(R.id.webviewhint));
	}

	@Test
	public void ratingYesOpensTheStorePage() throws Exception {
		Hint_at_Start rating = askRating();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(next(rating).endsWith("details?id=libs.ipcam.cameraapp"));
	}

	@Test
	public void tenDaysWithoutFilesShowsTheHint() {
		// Without any saved file, age alone only shows the hint.
		installedDaysAgo(11);
		assertNotNull(launch().findViewById(R.id.webviewhint));
	}
}
