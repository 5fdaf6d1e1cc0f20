/*
 * The host's part of starting the app (Robolectric stands in for Android): with the stand-in
 * camera running, it starts the app from its manifest as the launcher would, on a fresh install,
 * prints what the first screen shows and writes it to target/start.png.
 *   mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
package talbevan.com.ipcam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.StandInCamera;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Launch {

	@Test
	public void start() throws Exception {
		StandInCamera camera = new StandInCamera(0, "admin", "admin");
		System.out.println("Stand-in camera on 127.0.0.1:" + camera.httpPort() + " (https " + camera.httpsPort() + "), admin/admin");
		android.content.Context app = RuntimeEnvironment.getApplication();
		// Setting firstInstallTime to the current time makes the package look freshly installed to
		// any code that compares its install time with now.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = System.currentTimeMillis();
		// The launch intent is resolved from the manifest's launcher entry, so the test starts
		// whichever activity the manifest names rather than a fixed class.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() runs create, start, postCreate, resume and visible, so work done in onResume,
		// such as MatrixActivity building its page, has happened before the screen is read.
		Activity first = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("Screen: " + first.getClass().getSimpleName());
		View root = first.getWindow().getDecorView();
		print(root);
		// The bitmap takes the decor view's laid-out size under the configured 360 by 640 dp mdpi
		// screen; createBitmap throws if either size is 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which is the project folder when Maven
		// runs the test.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: target/start.png");
		camera.stop();
	}

	/**
	 * Walks the view tree depth first, parent before children, printing each visible WebView's URL
	 * and each visible TextView (Buttons included) that has text; a view that is not VISIBLE is
	 * skipped together with all of its children.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof WebView) System.out.println("  [page] " + ((WebView) view).getUrl());
		else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
