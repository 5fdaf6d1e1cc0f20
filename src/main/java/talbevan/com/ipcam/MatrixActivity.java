/*
 * Builds a grid of cells for the page in Utils.group each time the activity resumes, and stops the
 * image views' threads on pause and before each rebuild. Each cell is a FrameLayout that holds
 * either an add prompt or a CameraImageView with an optional name label. A tap leads to adding a
 * camera or to a dialog of control commands. Commands are matched by their position in the list to
 * CameraControl methods. Replies from the controls and the image views return through one handler,
 * which shows results as toasts and recolours labels.
 */
package talbevan.com.ipcam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import talbevan.com.camera_control.CameraControl;
import talbevan.com.camera_control.CameraInfo;
import talbevan.com.camera_imageview.CameraFactory;
import talbevan.com.camera_imageview.CameraImageView;
import talbevan.com.ipcam.Object.Camera;
import talbevan.com.ipcam.ultil.BitmapUtils;
import talbevan.com.ipcam.ultil.FileUtils;
import talbevan.com.ipcam.ultil.Utils;

import java.io.File;

import libs.ipcam.cameraapp.R;

/**
 * The main screen: the cameras of page Utils.group, Utils.MODE cells. A camera's cell offers its
 * control commands and a snapshot; an empty cell adds a camera at its position.
 */
public class MatrixActivity extends Activity {

	/** The order must match the switch in run_control. */
	private static final String[] CONTROLS = { "Pan Left", "Pan Right", "Tilt Up", "Tilt Down", "Zoom In", "Zoom Out",
			"Focus Near", "Focus Far", "Home", "Preset 1", "Preset 2", "Preset 3", "Preset 4", "Preset 5", "Preset 6",
			"Preset 7", "Preset 8", "Light On", "Light Off" };
	/**
	 * Snapshot is always the last dialog item and is matched by its text, because its index
	 * depends on whether the camera has a control.
	 */
	private static final String SNAPSHOT = "Snapshot";

	private LinearLayout matrix;
	private TextView txt_title;
	/**
	 * cameras, views and labels are parallel arrays indexed by cell. show_page replaces them
	 * together, and the handler reads views and labels.
	 */
	private Camera[] cameras;
	private CameraImageView[] views;
	private TextView[] labels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matrix_new);
		matrix = (LinearLayout) findViewById(R.id.matrix);
		txt_title = (TextView) findViewById(R.id.tille);
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setText("Prev");
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Prev stops at page 0. Next has no upper bound, so a page past the last camera
				// shows only empty cells.
				if (Utils.group > 0) {
					Utils.group--;
					show_page();
				}
			}
		});
		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText("Next");
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.group++;
				show_page();
			}
		});
		findViewById(R.id.btn_manage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MatrixActivity.this, ManageCameras.class));
			}
		});
		findViewById(R.id.btn_videos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MatrixActivity.this, ListVideo.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page is built in onResume, so returning from EditCamera or ManageCameras reads the
		// database again.
		show_page();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Polling threads end while the screen is hidden, and show_page starts new ones on resume.
		stop_views();
	}

	private void stop_views() {
		if (views == null) return;
		for (CameraImageView view : views) {
			if (view != null) view.stop();
		}
	}

	private void show_page() {
		// Old views are stopped before they are removed, because removing them alone would leave
		// their threads polling.
		stop_views();
		matrix.removeAllViews();
		txt_title.setText(Utils.AppName + " " + (Utils.group + 1));
		cameras = Utils.dbHelperCameraList.get_cameras_of_group(Utils.group);
		views = new CameraImageView[Utils.MODE];
		labels = new TextView[Utils.MODE];
		// MODE4 gives two columns and any other mode gives one: with MODE 4, cells 0 and 1 fill
		// the first row and cells 2 and 3 the second.
		int columns = Utils.MODE == Utils.MODE4 ? 2 : 1;
		LinearLayout row = null;
		for (int i = 0; i < Utils.MODE; i++) {
			if (i % columns == 0) {
				row = new LinearLayout(this);
				// A height of 0 with weight 1 splits the matrix height equally among the rows;
				// cells split each row's width the same way.
				matrix.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			}
			FrameLayout cell = new FrameLayout(this);
			cell.setPadding(2, 2, 2, 2);
			row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			// The listener reads cameras[index] when tapped, not when built, so it sees the array
			// of the page being shown.
			final int index = i;
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cameras[index] == null) add_camera(index);
					else camera_actions(index);
				}
			});
			if (cameras[i] == null) {
				TextView add = new TextView(this);
				add.setText("+ Add camera");
				add.setTextColor(Color.LTGRAY);
				add.setGravity(Gravity.CENTER);
				cell.addView(add);
				continue;
			}
			CameraInfo info = new CameraInfo(cameras[i]);
			// Each cell position has its own cache key (CELL0, CELL1, ...), so cells on one page
			// never overwrite each other's frames; the same keys are reused on every page.
			info.KEY = "CELL" + i;
			try {
				// Arguments 0 and 0 fill the cell, at 2 frames a second. If creation fails,
				// views[i] stays null and snapshot treats the cell as having no image.
				views[i] = CameraFactory.creat(this, info, handler, 0, 0, 2);
				cell.addView(views[i]);
			} catch (Exception e) {
				Utils.Log("MatrixActivity", e.toString());
			}
			// The label is added after the image view, so the FrameLayout draws it on top.
			if (Utils.show_label) {
				labels[i] = new TextView(this);
				labels[i].setText(cameras[i].name);
				labels[i].setTextColor(Color.WHITE);
				cell.addView(labels[i]);
			}
		}
	}

	private void add_camera(int index) {
		Intent intent = new Intent(this, EditCamera.class);
		intent.putExtra("Manage", false);
		intent.putExtra("Edit", false);
		intent.putExtra("Clone", false);
		// The position is absolute across pages: with MODE 4, cell 3 of page 2 is 2 * 4 + 3 = 11.
		intent.putExtra("position", Utils.group * Utils.MODE + index);
		startActivity(intent);
	}

	private void camera_actions(final int index) {
		final CameraInfo info = new CameraInfo(cameras[index]);
		CameraControl made = null;
		// CONTROL names a class in the camera_control package, built by reflection through its
		// (CameraInfo, Handler) constructor. An empty name or a failure leaves no control, and the
		// dialog then offers only Snapshot.
		if (info.CONTROL.length() > 0) {
			try {
				made = (CameraControl) Class.forName("talbevan.com.camera_control." + info.CONTROL)
						.getConstructor(CameraInfo.class, Handler.class).newInstance(info, handler);
			} catch (Exception e) {
				Utils.Log("MatrixActivity", e.toString());
			}
		}
		final CameraControl control = made;
		// With a control, the items are CONTROLS followed by Snapshot, so a chosen index equals
		// its CONTROLS index and the run_control case number.
		final String[] items = new String[control == null ? 1 : CONTROLS.length + 1];
		if (control != null) System.arraycopy(CONTROLS, 0, items, 0, CONTROLS.length);
		items[items.length - 1] = SNAPSHOT;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(cameras[index].name);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (items[which].equals(SNAPSHOT)) snapshot(index);
				else run_control(control, info, which);
			}
		});
		builder.show();
	}

	private void run_control(CameraControl control, CameraInfo info, int action) {
		// INVERT_PAN swaps 0 and 1 (left and right). INVERT_TILT maps 2 to 5 - 2 = 3 and 3 to 2
		// (up and down). Other actions pass through unchanged.
		if (info.INVERT_PAN == 1 && action <= 1) action = 1 - action;
		if (info.INVERT_TILT == 1 && (action == 2 || action == 3)) action = 5 - action;
		switch (action) {
		case 0: control.PAN_LEFT(); break;
		case 1: control.PAN_RIGHT(); break;
		case 2: control.PAN_UP(); break;
		case 3: control.PAN_DOWN(); break;
		case 4: control.DO_ZOOM_IN(); break;
		case 5: control.DO_ZOOM_OUT(); break;
		case 6: control.DO_FOCUS_PLUS(); break;
		case 7: control.DO_FOCUS_MINUS(); break;
		case 8: control.GO_HOME(); break;
		case 9: control.GO_PRESET_1(); break;
		case 10: control.GO_PRESET_2(); break;
		case 11: control.GO_PRESET_3(); break;
		case 12: control.GO_PRESET_4(); break;
		case 13: control.GO_PRESET_5(); break;
		case 14: control.GO_PRESET_6(); break;
		case 15: control.GO_PRESET_7(); break;
		case 16: control.GO_PRESET_8(); break;
		case 17: control.TURN_LIGHT_ON(); break;
		case 18: control.TURN_LIGHT_OFF(); break;
		}
	}

	/** Saves the cell's frame as the screenshot that PreviewSendEmail shows, then opens it. */
	private void snapshot(int index) {
		Bitmap frame = views[index] == null ? null : views[index].get_bitmap();
		if (frame == null) {
			Toast.makeText(this, "No image yet", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// Each snapshot overwrites the single ScreenShot.jpg in the save folder, the same file
			// that ScreenshotProvider serves.
			BitmapUtils.save_jpeg(frame, new File(FileUtils.getFolderSave(), "ScreenShot.jpg"));
			startActivity(new Intent(this, PreviewSendEmail.class));
		} catch (Exception e) {
			Toast.makeText(this, "Unable to save the snapshot", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The handler is created with the activity on the main thread, so toasts and label changes
	 * sent from background threads run on the UI thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == Utils.RESULT_CONTROL) {
				Toast.makeText(MatrixActivity.this, msg.getData().getString("message"), Toast.LENGTH_SHORT).show();
			} else if (msg.what == Utils.CHANGE_TEXT_LABEL_RED || msg.what == Utils.CHANGE_TEXT_LABEL_WHITE) {
				for (int i = 0; i < views.length; i++) {
					// Views are matched by identity, so a queued message from a view of an earlier
					// page matches no current cell and changes nothing.
					if (views[i] == msg.obj && labels[i] != null)
						labels[i].setTextColor(msg.what == Utils.CHANGE_TEXT_LABEL_RED ? Color.RED : Color.WHITE);
				}
			}
			return true;
		}
	});
}
