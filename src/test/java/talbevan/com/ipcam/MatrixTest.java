/*
 * Drives MatrixActivity, the page of camera cells: labels, adding at an empty cell, paging, each
 * camera's action list, inverted pan, and the snapshot shared through PreviewSendEmail. Cameras
 * are stored at their positions before the activity is built, because it reads them during setup
 * or resume. Frames arrive in the background, so tests wait for the "CELL0" cache entry of cell 0
 * before acting on it.
 */
package talbevan.com.ipcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import talbevan.com.ipcam.Object.Camera;
import talbevan.com.ipcam.ultil.FileUtils;
import talbevan.com.ipcam.ultil.Utils;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import libs.ipcam.cameraapp.R;

public class MatrixTest extends AppTestBase {

	private static ViewGroup cell(MatrixActivity matrix, int index) {
		LinearLayout rows = (LinearLayout) matrix.findViewById(R.id.matrix);
		// Cells sit two to a row: index 3 is row 1, column 1.
		return (ViewGroup) ((ViewGroup) rows.getChildAt(index / 2)).getChildAt(index % 2);
	}

	private static TextView label(MatrixActivity matrix, int index) {
		ViewGroup cell = cell(matrix, index);
		// A cell's label is its last child.
		return (TextView) cell.getChildAt(cell.getChildCount() - 1);
	}

	/** Opens the action list of the camera in cell 0 and runs the action at which. */
	private static void act(MatrixActivity matrix, int which) {
		cell(matrix, 0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	@Test
	public void showsTheCamerasOfThePageAndAddsAtAnEmptyCell() throws Exception {
		addCamera("Porch", 1, "admin", 0);
		addCamera("Shed", 1, "wrong", 3);
		addCamera("Garage", 1, "admin", 5);
		ActivityController<MatrixActivity> controller = Robolectric.buildActivity(MatrixActivity.class).setup();
		MatrixActivity matrix = controller.get();
		assertEquals("Porch", label(matrix, 0).getText().toString());
		// the camera that refuses its credentials gets a red label; frames come from the other
		waitFor(() -> label(matrix, 3).getCurrentTextColor() == Color.RED && Utils.memoryCache.get("CELL0") != null);
		// Cell 1 is empty, so clicking it starts EditCamera in add mode for position 1.
		cell(matrix, 1).performClick();
		Intent add = shadowOf(matrix).getNextStartedActivity();
		assertEquals(EditCamera.class.getName(), add.getComponent().getClassName());
		assertEquals(1, add.getIntExtra("position", -1));
		assertEquals(false, add.getBooleanExtra("Edit", true));
		// btn_right moves to page 1, where Garage at position 5 sits in cell 1.
		matrix.findViewById(R.id.btn_right).performClick();
		assertEquals("Garage", label(matrix, 1).getText().toString());
		// The title counts pages from 1.
		assertTrue(((TextView) matrix.findViewById(R.id.tille)).getText().toString().endsWith("2"));
		controller.pause();
	}

	@Test
	public void panLeftGoesThroughTheModelsControlAndInvertPanSwapsIt() throws Exception {
		// Model 5 is the model the 7Link control test drives; its first action here is pan left.
		int id = addCamera("Hall", 5, "admin", 0);
		ActivityController<MatrixActivity> controller = Robolectric.buildActivity(MatrixActivity.class).setup();
		act(controller.get(), 0);
		waitFor(() -> "Pan Left".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(stand_in.requests.contains("POST /decoder_control.cgi?command=4"));
		controller.pause();

		Camera camera = Utils.dbHelperCameraList.get_one_camera(id);
		camera.InvertPan = 1;
		Utils.dbHelperCameraList.update_camera(camera);
		// Resuming reloads the camera, so the stored InvertPan takes effect.
		controller.resume();
		act(controller.get(), 0);
		// With InvertPan set, pan left sends the right-pan command and toast instead.
		waitFor(() -> "Pan Right".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(stand_in.requests.contains("POST /decoder_control.cgi?command=6"));
		controller.pause();
	}

	@Test
	public void snapshotSavesTheFrameAndThePreviewSendsIt() throws Exception {
		// With external storage unmounted the shot goes to filesDir/SaveImages, as checked further
		// down.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		addCamera("Porch", 1, "admin", 0);
		ActivityController<MatrixActivity> controller = Robolectric.buildActivity(MatrixActivity.class).setup();
		MatrixActivity matrix = controller.get();
		waitFor(() -> Utils.memoryCache.get("CELL0") != null);
		// For a model 1 camera, action 0 takes the snapshot.
		act(matrix, 0);
		controller.pause();
		File shot = new File(FileUtils.getFolderSave(), "ScreenShot.jpg");
		assertTrue(shot.length() > 0);
		// The snapshot then opens PreviewSendEmail.
		assertEquals(PreviewSendEmail.class.getName(), shadowOf(matrix).getNextStartedActivity().getComponent().getClassName());

		PreviewSendEmail preview = Robolectric.buildActivity(PreviewSendEmail.class).setup().get();
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) preview.findViewById(R.id.imagescreenshot)).getDrawable();
		// The preview shows the shot 320 pixels wide.
		assertEquals(320, shown.getBitmap().getWidth());
		preview.findViewById(R.id.btn_right).performClick();
		Intent chooser = shadowOf(preview).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The shot lies in the app's internal files, so it is lent as a content uri with a read
		// grant rather than a file path.
		assertTrue(shot.getPath().startsWith(app().getFilesDir().getPath()));
		// another app reads the shot through the uri it is lent
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (InputStream in = app().getContentResolver().openInputStream(stream)) {
			// The bytes read through the uri match the file's length.
			assertEquals(shot.length(), in.readAllBytes().length);
		}
		assertNotNull(send.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
