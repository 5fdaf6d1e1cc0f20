/*
 * Drives EditCamera and ManageCameras through their views and checks the rows they leave in the
 * camera database. edit() builds EditCamera in add, edit or clone mode from the intent extras and
 * idles so it has finished loading before a test types into its fields; saved cameras are then
 * read back through Utils.dbHelperCameraList.
 */
package talbevan.com.ipcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import talbevan.com.ipcam.Object.Camera;
import talbevan.com.ipcam.ultil.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import libs.ipcam.cameraapp.R;

public class CameraDatabaseTest extends AppTestBase {

	/**
	 * Edit and Clone both false adds a camera; Edit true edits row CameraID; Clone true copies it;
	 * position is the matrix cell a new camera takes, -1 for none.
	 */
	static EditCamera edit(boolean edit, boolean clone, int id, int position) {
		Intent intent = new Intent(app(), EditCamera.class).putExtra("Manage", false).putExtra("Edit", edit)
				.putExtra("Clone", clone).putExtra("CameraID", id).putExtra("position", position);
		EditCamera activity = Robolectric.buildActivity(EditCamera.class, intent).setup().get();
		idle();
		return activity;
	}

	static void type(EditCamera activity, int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}

	@Test
	public void addRefusesAnEmptyNameThenStoresTheCameraAsTypedAtItsPosition() {
		EditCamera add = edit(false, false, 0, 5);
		Spinner models = (Spinner) add.findViewById(R.id.s_model);
		// The model spinner holds the six shipped models and defaults to the first, whose id is 1
		// as asserted below.
		assertEquals(6, models.getCount());
		assertEquals("JPEG snapshot", models.getItemAtPosition(0));
		add.findViewById(R.id.btn_right).performClick();
		assertEquals(add.getString(R.string.please_enter_a_name), ShadowToast.getTextOfLatestToast());
		// -1 from get_last_id_camera_list means no camera row exists yet, so the empty name
		// stopped the save.
		assertEquals(-1, Utils.dbHelperCameraList.get_last_id_camera_list());

		// The apostrophes check that the name is stored exactly as typed.
		type(add, R.id.edt_name, "O'Neil's door");
		type(add, R.id.edt_host_name, "127.0.0.1");
		type(add, R.id.edt_port_number, "8080");
		add.findViewById(R.id.btn_right).performClick();
		assertTrue(add.isFinishing());
		// Position 5, at four cells per page, lands on page 1 at index 1.
		Camera saved = Utils.dbHelperCameraList.get_cameras_of_group(1)[1];
		assertEquals("O'Neil's door", saved.name);
		assertEquals("http://127.0.0.1", saved.url);
		assertEquals(8080, saved.port);
		assertEquals(1, saved.model_id);
	}

	@Test
	public void editUpdatesTheSameRowAndCloneInsertsANewOneWithTheSourceThumbnail() {
		Camera source = Utils.dbHelperCameraList.get_one_camera(addCamera("Yard", 2, "admin", -1));
		// A thumbnail set on the source lets the clone be checked for inheriting it.
		source.thumb = "thumb_1";
		Utils.dbHelperCameraList.update_camera(source);

		EditCamera edit = edit(true, false, source.id, -1);
		assertEquals("127.0.0.1", ((EditText) edit.findViewById(R.id.edt_host_name)).getText().toString());
		type(edit, R.id.edt_name, "Back yard");
		edit.findViewById(R.id.btn_right).performClick();
		// The last id is still the source's, so editing updated the row instead of inserting one.
		assertEquals(source.id, Utils.dbHelperCameraList.get_last_id_camera_list());
		assertEquals("Back yard", Utils.dbHelperCameraList.get_one_camera(source.id).name);
		assertEquals(2, Utils.dbHelperCameraList.get_one_camera(source.id).model_id);

		// Opened with Edit false and Clone true, then saved without changes.
		EditCamera clone = edit(false, true, source.id, -1);
		clone.findViewById(R.id.btn_right).performClick();
		Camera copy = Utils.dbHelperCameraList.get_one_camera(Utils.dbHelperCameraList.get_last_id_camera_list());
		assertTrue(copy.id != source.id);
		assertEquals("Back yard", copy.name);
		assertEquals("thumb_1", copy.thumb);
		assertEquals(2, copy.model_id);
	}

	@Test
	public void manageViewsAHiddenCameraAtTheFirstFreePositionAndDeletes() {
		// Positions 0 to 3 fill page 0, so the first free position is 4.
		for (int i = 0; i < 4; i++) addCamera("Shown " + i, 1, "admin", i);
		int hidden = addCamera("Hidden", 1, "admin", -1);
		ManageCameras manage = Robolectric.buildActivity(ManageCameras.class).setup().get();
		ListView list = (ListView) manage.findViewById(R.id.list);
		// The list holds every stored camera, shown or hidden.
		assertEquals(5, list.getCount());

		shadowOf(list).performItemClick(4);
		// Item 1 of the camera's action list views it: it takes the first free position 4, page 1
		// index 0, and the matrix switches to that page.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(1, Utils.group);
		assertEquals(hidden, Utils.dbHelperCameraList.get_cameras_of_group(1)[0].id);
		assertTrue(manage.isFinishing());

		manage = Robolectric.buildActivity(ManageCameras.class).setup().get();
		list = (ListView) manage.findViewById(R.id.list);
		shadowOf(list).performItemClick(4);
		// Item 3 deletes, after the confirmation dialog's positive button.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(4, list.getCount());
		assertNull(Utils.dbHelperCameraList.get_one_camera(hidden));
		// Deleting the camera also frees its position 4.
		assertFalse(Utils.dbHelperCameraList.is_have_feeds(4));
	}
}
