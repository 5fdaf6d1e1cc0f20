package talbevan.com.ipcam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import talbevan.com.ipcam.Object.Camera;
import talbevan.com.ipcam.ultil.Utils;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.StandInCamera;

/** The app as its manifest starts it, and a stand-in camera (admin/admin) on 127.0.0.1. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public abstract class AppTestBase {
	static StandInCamera stand_in;

	@BeforeClass
	public static void startCamera() throws Exception {
		stand_in = new StandInCamera(0, "admin", "admin");
	}

	@AfterClass
	public static void stopCamera() {
		stand_in.stop();
	}

	@Before
	public void firstPage() {
		// Each test starts on page 0 and can index stand_in.requests from 0.
		Utils.group = 0;
		stand_in.requests.clear();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void installedDaysAgo(int days) {
		// The L keeps the product in long: 30 days is 2,592,000,000 ms, past the int range.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).firstInstallTime =
				System.currentTimeMillis() - days * 86400000L;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for five seconds at the most. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 25 ms make the five seconds; idling after each sleep runs whatever
		// background threads posted meanwhile.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		// Checked once more so that a wait which times out fails the test.
		assertTrue(condition.getAsBoolean());
	}

	/** A camera of the stand-in, stored and shown at position (none when -1); returns its id. */
	static int addCamera(String name, int model_id, String pass, int position) {
		Camera camera = new Camera(Utils.App_Brand);
		camera.name = name;
		camera.url = "http://127.0.0.1";
		camera.port = stand_in.httpPort();
		camera.username = "admin";
		camera.password = pass;
		camera.model_id = model_id;
		Utils.dbHelperCameraList.insert_camera(camera);
		// The new camera's id is read back as the last inserted one.
		int id = Utils.dbHelperCameraList.get_last_id_camera_list();
		// A negative position stores the camera without a matrix cell, so ManageCameras lists it
		// but no page shows it.
		if (position >= 0) Utils.dbHelperCameraList.insert_show_camera(position, id);
		return id;
	}
}
