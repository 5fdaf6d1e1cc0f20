/*
 * Shows the saved cameras from Utils.dbHelperCameraList in a list and lets the user add, edit,
 * clone, view or delete one. Tapping a row opens an action dialog. Add, edit and clone all go
 * through edit_camera, which starts EditCamera with flag extras and then closes this screen. View
 * stores a group from the database helper in the shared Utils.group and closes. Delete asks for
 * confirmation, then changes the database and the in-memory list that the adapter draws from.
 */
package talbevan.com.ipcam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import talbevan.com.adapter.Adapter_Item_Camera;
import talbevan.com.ipcam.Object.Item_Camera;
import talbevan.com.ipcam.ultil.Utils;

import java.util.ArrayList;

import libs.ipcam.cameraapp.R;

public class ManageCameras extends Activity {

	private static final String TAG = "Camera Manager";

	private Button btn_left, btn_right;
	private ListView list_viewcamera;
	private ArrayList<Item_Camera> List_camera;
	private Adapter_Item_Camera Adapter;
	private TextView txt_title;

	/**
	 * The order of these labels is the order of the indexes 0 to 3 in the switch in dialog_option,
	 * so reordering them also means changing the cases.
	 */
	private CharSequence[] actions = { "Edit", "View Camera", "Clone Camera", "Delete" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_camera_new);
		// The list is loaded once, and this same object is handed to the adapter below, so
		// removing an item from it and calling notifyDataSetChanged updates the screen without
		// reloading.
		List_camera = Utils.dbHelperCameraList.get_list_camera_for_manage();

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setText("Back");
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText("Add");
		txt_title = (TextView) findViewById(R.id.tille);
		txt_title.setText("Cameras");

		// event button Add right
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With both flags false, edit_camera takes its last branch and puts no CameraID
				// extra, so the 1 passed here never reaches EditCamera.
				edit_camera(false, false, 1);
			}
		});
		// event button Back left
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish_managecameras();
			}
		});

		list_viewcamera = (ListView) findViewById(R.id.list);
		Adapter = new Adapter_Item_Camera(ManageCameras.this, R.layout.item_listcamera, List_camera);
		list_viewcamera.setAdapter(Adapter);

		list_viewcamera.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog_option(position);
			}
		});
	}

	/**
	 * The position is the row index at the moment of the tap, and each action reads List_camera at
	 * that index to get the camera's mId or flags.
	 */
	private void dialog_option(final int position) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setItems(actions, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						// Edit
						dialog.dismiss();
						edit_camera(true, false, List_camera.get(position).mId);
						break;
					case 1:
						// View
						if (List_camera.get(position).mInGallery) {
							Utils.group = Utils.dbHelperCameraList.view_camera_frommanage(List_camera.get(position).mId);
							dialog.dismiss();
							finish_managecameras();
						} else {
							dialog.dismiss();
							Utils.group = Utils.dbHelperCameraList.update_and_view_camera(List_camera.get(position).mId);
							finish_managecameras();
						}
						break;
					case 2:
						// Clone
						dialog.dismiss();
						edit_camera(false, true, List_camera.get(position).mId);
						break;
					case 3:
						// Delete
						dialog.dismiss();
						DeleteCamera(position);

						break;
					default:
						dialog.dismiss();
						break;
				}
			}
		});
		alertDialogBuilder.setTitle(getResources().getString(R.string.selectanaction));

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * Every intent carries Manage=true. Clone takes priority over Edit: edit_camera(false, true,
	 * 7) sends Edit=false, Clone=true and CameraID=7. Edit alone sends both flags and the id, and
	 * neither flag sends only the two flags. The call to finish() means this list is not left
	 * behind the editor.
	 */
	private void edit_camera(boolean Edit, boolean Clone, int CameraID) {
		Intent edit_camera = new Intent(ManageCameras.this, EditCamera.class);
		edit_camera.putExtra("Manage", true);
		if (Clone) {
			edit_camera.putExtra("Edit", false);
			edit_camera.putExtra("Clone", Clone);
			edit_camera.putExtra("CameraID", CameraID);
		} else if (Edit) {
			edit_camera.putExtra("Clone", Clone);
			edit_camera.putExtra("Edit", Edit);
			edit_camera.putExtra("CameraID", CameraID);
		} else {
			edit_camera.putExtra("Edit", Edit);
			edit_camera.putExtra("Clone", Clone);
		}
		startActivity(edit_camera);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After finishing, the key is still passed to the default handling, and its result is
		// returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish_managecameras();
		}
		return super.onKeyDown(keyCode, event);
	}

	private int current_position = 0;

	private void finish_managecameras() {
		finish();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		getMenuInflater().inflate(R.menu.context_menu_select_camera, menu);

	}

	public boolean onContextItemSelected(MenuItem item) {
		boolean rtnVal = true;
		switch (item.getItemId()) {
			case R.id.edit:
				break;

			case R.id.view:
				break;

			case R.id.clone:
				break;
			case R.id.delete:
				break;
			case R.id.cancel:
				break;
			default:
				rtnVal = super.onContextItemSelected(item);
				break;
		}
		return rtnVal;
	}

	private void ViewCamera(int position) {
		if (List_camera.get(position).mInGallery) {
			Utils.group = Utils.dbHelperCameraList.view_camera_frommanage(List_camera.get(position).mId);
			finish_managecameras();
		} else {
			Utils.group = Utils.dbHelperCameraList.update_and_view_camera(List_camera.get(position).mId);
			finish_managecameras();
		}

	}

	private void CloneCamera(int position) {
		// Clone
		edit_camera(false, true, List_camera.get(position).mId);
	}

	/**
	 * The position is captured when this dialog is built and is read again only when Yes is
	 * pressed.
	 */
	private void DeleteCamera(final int position) {
		// Delete
		AlertDialog.Builder dialogdelete = new AlertDialog.Builder(this);
		dialogdelete.setTitle("Delete");
		dialogdelete.setMessage("Are you sure you want to delete " + List_camera.get(position).mName + " ?");
		dialogdelete.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Both database calls read mId from the list item, so they must run before the
				// item is removed from List_camera on the next lines.
				Utils.dbHelperCameraList.delete_camera(List_camera.get(position).mId);
				Utils.dbHelperCameraList.update_not_show_camera(List_camera.get(position).mId);
				// Removing the item shifts every later row down by one. For example, after
				// deleting row 2, the old row 3 becomes row 2.
				List_camera.remove(position);
				Adapter.notifyDataSetChanged();
			}
		});
		// No only closes the dialog and leaves the database and list unchanged.
		dialogdelete.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		AlertDialog alertDialog = dialogdelete.create();
		alertDialog.show();
	}

	private void EditCamera(int position) {
		// Edit
		edit_camera(true, false, List_camera.get(position).mId);
	}

}
