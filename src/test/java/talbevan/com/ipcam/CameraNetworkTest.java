package talbevan.com.ipcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import talbevan.com.camera_control.CameraInfo;
import talbevan.com.camera_control.Pelco_Spectra_IV_2;
import talbevan.com.camera_control.TrendnetLikeTV_IP100;
import talbevan.com.camera_control._7LinkPX_3688_675Control;
import talbevan.com.ipcam.Object.Camera;
import talbevan.com.ipcam.ultil.FileUtils;
import talbevan.com.ipcam.ultil.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import libs.ipcam.cameraapp.R;

public class CameraNetworkTest extends AppTestBase {
	private final List<String> messages = new ArrayList<String>();
	/**
	 * Collects the "message" string of each Message a control class sends back.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.getData().getString("message")));

	private EditCamera testConnection(String pass) {
		EditCamera add = CameraDatabaseTest.edit(false, false, 0, -1);
		CameraDatabaseTest.type(add, R.id.edt_name, "Gate");
		CameraDatabaseTest.type(add, R.id.edt_host_name, "127.0.0.1");
		CameraDatabaseTest.type(add, R.id.edt_port_number, "" + stand_in.httpPort());
		CameraDatabaseTest.type(add, R.id.edt_username, "admin");
		CameraDatabaseTest.type(add, R.id.edt_password, pass);
		add.findViewById(R.id.btn_testconnect).performClick();
		return add;
	}

	private CameraInfo info(int model_id, String pass, boolean https) {
		Camera camera = Utils.dbHelperCameraList.get_one_camera(addCamera("PTZ", model_id, pass, -1));
		if (https) {
			camera.url = "https://127.0.0.1";
			camera.port = stand_in.httpsPort();
			camera.use_https = 1;
		}
		return new CameraInfo(camera);
	}

	private void waitForRequests(int count) throws InterruptedException {
		waitFor(() -> stand_in.requests.size() >= count);
	}

	@Test
	public void testShowsAFrameAndSaveWritesItAsTheThumbnail() throws Exception {
		EditCamera add = testConnection("admin");
		// The test dialog's frame is cached under "TEST" once one arrives.
		waitFor(() -> Utils.memoryCache.get("TEST") != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_stoptest).performClick();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Model 1, the spinner's default, fetches its frames as JPEG snapshots.
		assertTrue(stand_in.requests.get(0).startsWith("GET /snapshot.jpg"));
		add.findViewById(R.id.btn_right).performClick();
		Camera saved = Utils.dbHelperCameraList.get_one_camera(Utils.dbHelperCameraList.get_last_id_camera_list());
		// Saving after a test stores that frame as the camera's thumbnail, the stored name plus
		// ".jpg" in the thumb folder.
		assertTrue(saved.thumb.length() > 0);
		assertTrue(new File(FileUtils.get_thumb_folder(), saved.thumb + ".jpg").length() > 0);
	}

	@Test
	public void testWithWrongCredentialsSaysUnableToConnect() throws Exception {
		testConnection("wrong");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Unable to connect", shadowOf(alert).getTitle());
		// The first shown dialog is the connection test, closed once the credentials are refused.
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
	}

	@Test
	public void pelcoPostsTheMoveThenTheStopAndZoomsThroughLensControl() throws Exception {
		Pelco_Spectra_IV_2 pelco = new Pelco_Spectra_IV_2(info(3, "admin", false), handler);
		pelco.PAN_LEFT();
		// A pan is a move followed by a stop, so one command makes two requests: x -6000 first,
		// then zero on both axes.
		waitForRequests(2);
		assertTrue(stand_in.requests.get(0).startsWith("POST /control/PositioningControl-1 "));
		assertTrue(stand_in.requests.get(0).contains("<x>-6000</x>"));
		assertTrue(stand_in.requests.get(1).startsWith("POST /control/PositioningControl-1 "));
		assertTrue(stand_in.requests.get(1).contains("<x>0</x><y>0</y>"));
		pelco.DO_ZOOM_IN();
		// Zooming likewise sends two requests, numbers 2 and 3 in the log.
		waitForRequests(4);
		assertTrue(stand_in.requests.get(2).startsWith("POST /control/LensControl-1 "));
		assertTrue(stand_in.requests.get(2).contains("<inOut>2</inOut>"));
		pelco.GO_PRESET_1();
		// Three commands give three messages whatever their request count; the preset request is
		// number 4.
		waitFor(() -> messages.size() == 3);
		assertTrue(stand_in.requests.get(4).startsWith("POST /control/ScriptControl-1 "));
		assertEquals("[Pan Left, Zoom In, Preset 1]", messages.toString());
	}

	@Test
	public void pelcoReportsARefusedCommand() throws Exception {
		new Pelco_Spectra_IV_2(info(3, "wrong", false), handler).GO_HOME();
		waitFor(() -> messages.size() == 1);
		// A refused command is reported as the command's name followed by "failed".
		assertEquals("HOME failed", messages.get(0));
	}

	@Test
	public void trendnetReachesTheCameraOverHttpAndHttps() throws Exception {
		new TrendnetLikeTV_IP100(info(4, "admin", false), handler).PAN_LEFT();
		waitFor(() -> messages.size() == 1);
		new TrendnetLikeTV_IP100(info(4, "admin", true), handler).GO_PRESET_2();
		waitFor(() -> messages.size() == 2);
		assertEquals("[Pan Left, Preset 2]", messages.toString());
		// The HTTP request is number 0 and the HTTPS one number 1, so both schemes reach the
		// camera with the same path format.
		assertEquals("POST /axis-cgi/com/ptz.cgi?move=left", stand_in.requests.get(0));
		assertEquals("POST /axis-cgi/com/ptz.cgi?gotoserverpresetno=2", stand_in.requests.get(1));
	}

	@Test
	public void trendnetFallsBackToItsSecondWayOn401() throws Exception {
		new TrendnetLikeTV_IP100(info(4, "wrong", false), handler).TURN_LIGHT_ON();
		waitFor(() -> messages.size() == 1);
		// After the 401 the class tries its second request form once, then reports failure: two
		// requests, one message.
		assertEquals(2, stand_in.requests.size());
		assertEquals("Light On failed", messages.get(0));
	}

	@Test
	public void sevenLinkSendsTheFoscamMoveThenItsStop() throws Exception {
		_7LinkPX_3688_675Control control = new _7LinkPX_3688_675Control(info(5, "admin", false), handler);
		control.PAN_LEFT();
		waitForRequests(2);
		control.DO_STOP_ZOOM();
		waitForRequests(4);
		// The log must hold exactly these four requests in this order: the pan's move and stop,
		// then the two sent by DO_STOP_ZOOM.
		assertEquals("[POST /decoder_control.cgi?command=4, POST /decoder_control.cgi?command=5, "
				+ "POST /decoder_control.cgi?command=18, POST /decoder_control.cgi?command=19]", stand_in.requests.toString());
		// Two commands give two messages, though four requests went out.
		assertEquals("[Pan Left, Zoom Out]", messages.toString());
	}

	@Test
	public void skipBytesSkipsNoMoreThanAskedAndCountsTheEnd() throws Exception {
		ByteArrayInputStream in = new ByteArrayInputStream(new byte[100]);
		// Asking for 10 of 100 bytes skips exactly 10, leaving 90.
		assertEquals(10, Utils.skipBytes(in, 10));
		assertEquals(90, in.available());
		// Asking for 500 returns 90, the count actually left before the end of the stream.
		assertEquals(90, Utils.skipBytes(in, 500));
	}
}
