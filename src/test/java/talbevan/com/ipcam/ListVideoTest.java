/*
 * Checks ListVideo's listing, its four sort orders and its rename, delete and play actions against
 * recording folders made in the record root. Before each test three folders of three JPEG frames
 * get modification times one minute apart and the activity is built over them; each action clicks
 * a list item and then picks from the resulting dialog by index.
 */
package talbevan.com.ipcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import talbevan.com.ipcam.ultil.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import libs.ipcam.cameraapp.R;

public class ListVideoTest extends AppTestBase {
	/**
	 * Each recording's frames are solid fills of these colours in this order, so playback can be
	 * checked pixel by pixel.
	 */
	private static final int[] FRAMES = { Color.RED, Color.GREEN, Color.BLUE };
	private File root;
	private ListVideo videos;
	private ListView list;

	/** Recordings b_rec (oldest), C_rec and a_rec (newest); a_rec holds red, green, blue frames. */
	@Before
	public void recordings() throws Exception {
		// Under external files when storage is mounted, otherwise under internal files, as
		// FileUtils chooses.
		root = FileUtils.getFolderRootRecord_old();
		String[] names = { "b_rec", "C_rec", "a_rec" };
		for (int r = 0; r < names.length; r++) {
			File folder = new File(root, names[r]);
			folder.mkdirs();
			for (int f = 0; f < FRAMES.length; f++) {
				Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
				frame.eraseColor(FRAMES[f]);
				try (FileOutputStream out = new FileOutputStream(new File(folder, "frame" + f + ".jpg"))) {
					frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
				}
			}
			// b_rec gets 1_600_000_000_000, C_rec one minute later and a_rec two minutes later.
			folder.setLastModified(1_600_000_000_000L + r * 60_000L);
		}
		videos = Robolectric.buildActivity(ListVideo.class).setup().get();
		list = (ListView) videos.findViewById(R.id.list_video);
	}

	private List<String> shown() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) names.add((String) list.getAdapter().getItem(i));
		return names;
	}

	/**
	 * Picks option which of the sort dialog opened by btn_right and returns the list that results.
	 */
	private String sortedBy(int which) {
		videos.findViewById(R.id.btn_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		return shown().toString();
	}

	/**
	 * Opens the action dialog of list item item and picks which: 0 plays, 1 renames, 2 deletes.
	 */
	private void action(int item, int which) {
		shadowOf(list).performItemClick(item);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	@Test
	public void theFourSortOrders() {
		// The default is name order by character code: 'C' (67) before 'a' (97) before 'b' (98).
		assertEquals("[C_rec, a_rec, b_rec]", shown().toString());
		// Option 1 is oldest first, option 2 names in reverse, option 3 newest first and option 0
		// back to names.
		assertEquals("[b_rec, C_rec, a_rec]", sortedBy(1));
		assertEquals("[b_rec, a_rec, C_rec]", sortedBy(2));
		assertEquals("[a_rec, C_rec, b_rec]", sortedBy(3));
		assertEquals("[C_rec, a_rec, b_rec]", sortedBy(0));
	}

	private void renameFirstTo(String name) {
		action(0, 1);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText(name);
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void renameKeepsTheSortOrderAndAnswersAClash() {
		sortedBy(3);
		// Under newest first item 0 is a_rec; after the rename z_rec stays at the head of the
		// list.
		renameFirstTo("z_rec");
		assertEquals("[z_rec, C_rec, b_rec]", shown().toString());
		assertTrue(new File(root, "z_rec/frame0.jpg").exists());
		renameFirstTo("b_rec");
		// Renaming onto an existing name shows the "File Exist" dialog and leaves the folder under
		// its old name.
		assertEquals("File Exist", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(new File(root, "z_rec").exists());
	}

	@Test
	public void deleteRemovesTheRecordingFolderOrAPlainFile() throws Exception {
		// In the default order item 2 is b_rec; the delete finishes asynchronously, hence the
		// wait.
		action(2, 2);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertFalse(new File(root, "b_rec").exists());
		File clip = new File(root, "clip.mp4");
		clip.createNewFile();
		// Reverse name order puts 'c' (99) first, so clip.mp4 becomes item 0.
		assertEquals("[clip.mp4, a_rec, C_rec]", sortedBy(2));
		action(0, 2);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertFalse(clip.exists());
	}

	@Test
	public void playShowsTheFramesInOrder() {
		// Item 1 of the default order is a_rec.
		action(1, 0);
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(new File(root, "a_rec").getAbsolutePath(), play.getStringExtra("file_name"));
		ViewRecord record = Robolectric.buildActivity(ViewRecord.class, play).setup().get();
		ImageView image = (ImageView) ((ViewGroup) record.findViewById(android.R.id.content)).getChildAt(0);
		for (int expected : FRAMES) {
			idle();
			// The centre pixel of the 32x24 frame.
			int pixel = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(16, 12);
			// JPEG keeps each colour within a few steps
			assertTrue(Math.abs(Color.red(pixel) - Color.red(expected)) + Math.abs(Color.green(pixel) - Color.green(expected))
					+ Math.abs(Color.blue(pixel) - Color.blue(expected)) < 60);
			// Advancing the looper 200 ms moves the player on to the next frame.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}
}
