/*
 * Lists the files in the record folder and lets the user sort, play, rename or delete them. A
 * listing is sorted by name or by last-modified time and reversed for descending order. MODE_SORT
 * and SORT keep the current order, so a rename or delete reloads the list the same way. Every
 * reload swaps in a new Adapter_Video_old over listfile. Tapping a row opens an action menu. Play
 * starts ViewRecord with the file's absolute path. Delete works on a background thread and closes
 * the screen once the folder is empty.
 */
package talbevan.com.ipcam;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import talbevan.com.adapter.Adapter_Video_old;
import talbevan.com.ipcam.ultil.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import libs.ipcam.cameraapp.R;

public class ListVideo extends Activity {
	/**
	 * The folder is fixed when the activity is constructed; every listing, rename target and
	 * delete path is resolved against it.
	 */
	private final File folder_record = new File(FileUtils.getFolderRootRecord_old().getAbsolutePath());

	private ListView list_video = null;

	/**
	 * Holds names relative to folder_record in the same order the adapter shows, so dialogselect
	 * can index it by list position.
	 */
	private String[] listfile;

	private String name_rename;
	private Button btn_left, btn_right;
	private Spinner spinner_sort;
	private TextView txt_title;

	/**
	 * MODE_SORT takes one of the first two constants, and SORT takes one of the last two.
	 */
	private final int SORT_BY_NAME = 100;
	private final int SORT_BY_DATE = 200;
	private final int SORT_ASC = 300;
	private final int SORT_DES = 400;

	private int MODE_SORT = SORT_BY_NAME;
	private int SORT = SORT_ASC;

	private boolean viewname = true;
	private boolean viewdate = false;
	private boolean viewacs = true;
	private boolean viewdes = false;

	/**
	 * The sort dialog decodes these indices with which % 2 (even for name, odd for date) and which
	 * < 2 (ascending), so reordering this array breaks that mapping.
	 */
	private String[] method_sort = { "Ascending by name", "Ascending by date", "Descending by name", "Descending by date" };
	/**
	 * The order must match the cases in dialogselect: 0 plays, 1 renames, 2 deletes.
	 */
	private String[] actions = { "Play", "Rename", "Delete" };
	
	/**
	 * This is the option checked in the sort dialog; 0 matches the name-ascending listing loaded
	 * in onCreate.
	 */
	private int current_method_sort_id = 0;

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listvideo_new);

		listfile = getDirectoryList_sort_by_name_ascending(folder_record);

		list_video = (ListView) findViewById(R.id.list_video);
		list_video.setAdapter(new Adapter_Video_old(this, listfile, folder_record));

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, method_sort);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setText("Back");

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText("Sort");
		
		txt_title = (TextView) findViewById(R.id.tille);
		txt_title.setText("Videos");

		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ListVideo.this);
				alertDialogBuilder.setSingleChoiceItems(method_sort, current_method_sort_id, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Choosing the option already in use only closes the dialog, without
						// reloading.
						if(current_method_sort_id == which){
							dialog.dismiss();
						}else{
							current_method_sort_id = which;
							// rename and delete reload the list in this order
							MODE_SORT = (which % 2 == 0) ? SORT_BY_NAME : SORT_BY_DATE;
							// Example: which = 3 gives 3 % 2 = 1, so SORT_BY_DATE, and 3 < 2 is
							// false, so SORT_DES; this matches case 3, a reversed date listing.
							SORT = (which < 2) ? SORT_ASC : SORT_DES;
							switch (current_method_sort_id) {
							case 0:
								listfile = getDirectoryList_sort_by_name_ascending(folder_record);
								
								break;
								
							case 1:
								listfile = getDirectoryList_sort_by_date_ascending(folder_record);
								
								break;
								
							case 2:
								// Descending order is produced by reversing the ascending listing.
								listfile = getDirectoryList_sort_by_name_ascending(folder_record);
								listfile = reverseOrder(listfile);
								
								break;
								
							case 3:
								listfile = getDirectoryList_sort_by_date_ascending(folder_record);
								listfile = reverseOrder(listfile);
								
								break;
			
							default:
								break;
							}
							list_video.setAdapter(new Adapter_Video_old(ListVideo.this, listfile, folder_record));
							dialog.dismiss();
						}
					}
					
				});
				alertDialogBuilder.setTitle("Sort");
				
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});

		list_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				dialogselect(position);
			}
		});

		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void dialogselect(final int pos) {
		// The file is resolved when the row is tapped, so the chosen action applies to that file
		// even if listfile is replaced later.
		final File file_selected = new File(folder_record.getAbsolutePath() + "/" + listfile[pos]);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.selectanaction));
		builder.setItems(actions, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {

				case 0:// play
					dialog.dismiss();
					play_video(file_selected.getAbsolutePath());
					break;

				case 1:// rename
					dialog.dismiss();
					rename(file_selected);
					break;

				case 2:// delete
					// The indeterminate progress dialog appears before the worker thread starts.
					final ProgressDialog progressDialog = ProgressDialog.show(ListVideo.this, "", "Deleting. Please wait...", true);
					new Thread(new Runnable() {
						public void run() {
							deleteDirectory(file_selected);

							if (MODE_SORT == SORT_BY_NAME) {
								listfile = getDirectoryList_sort_by_name_ascending(folder_record);
							} else {
								listfile = getDirectoryList_sort_by_date_ascending(folder_record);
							}
							if (SORT == SORT_DES) {
								listfile = reverseOrder(listfile);
							}
							if (listfile.length > 0) {
								// Adapter changes must run on the UI thread, so the new list is
								// posted to the ListView.
								list_video.post(new Runnable() {
									public void run() {
										list_video.setAdapter(new Adapter_Video_old(ListVideo.this, listfile, folder_record));
										// The progress dialog holds off taps until the adapter matches listfile.
										progressDialog.dismiss();
									}
								});
							} else {
								progressDialog.dismiss();
								finish();
							}

						}
					}).start();
					// The action dialog closes immediately; the progress dialog stays until the
					// new list is shown.
					dialog.dismiss();
					break;
				default:
					break;

				}
			}

		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}

	/**
	 * The back key finishes the activity, just like the Back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * String sorting compares UTF-16 code units and is case-sensitive, so "B.mp4" sorts before
	 * "a.mp4".
	 */
	public String[] getDirectoryList_sort_by_name_ascending(File folder) {
		String[] dirListing = folder.list();
		Arrays.sort(dirListing, 0, dirListing.length);
		return dirListing;
	}

	/**
	 * Sorts oldest first by comparing each entry's lastModified value, which is 0 for a path that
	 * no longer exists.
	 */
	public String[] getDirectoryList_sort_by_date_ascending(final File folder) {
		String[] files = folder.list();
		Arrays.sort(files, new Comparator<String>() {
			@Override
			public int compare(String f1, String f2) {
				return Long.valueOf(new File(folder.getAbsolutePath() + "/" + f1).lastModified()).compareTo(
						Long.valueOf(new File(folder.getAbsolutePath() + "/" + f2).lastModified()));
			}
		});
		return files;
	}

	/**
	 * Returns a new array and leaves the input as it was; for example, {a, b, c} becomes {c, b,
	 * a}.
	 */
	public String[] reverseOrder(String[] list) {
		String[] result = new String[list.length];
		for (int i = list.length - 1, j = 0; i >= 0; i--, j++) {
			result[j] = list[i];
		}
		return result;
	}

	/**
	 * Deletes depth-first, because File.delete fails on a directory that still has children. The
	 * result reports only the delete of path itself, and it is false when path did not exist.
	 */
	private boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			// a plain file has no listing and is deleted as it is
			if (files == null) {
				return path.delete();
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return path.delete();
	}

	/**
	 * Shows a dialog with the current name filled in; the work happens in the button handlers, and
	 * the method returns null.
	 */
	private String rename(final File file_selected) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Rename");

		final EditText input = new EditText(this);
		input.setText(file_selected.getName());
		alert.setView(input);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				name_rename = input.getText().toString();

				// The new name is placed in the same record folder.
				File new_file = new File(folder_record.getAbsoluteFile() + "/" + name_rename);
				// On a name clash a notice is shown, and its OK button reopens this rename dialog
				// for the same file.
				if (new_file.exists()) {
					AlertDialog.Builder alert_exist = new AlertDialog.Builder(ListVideo.this);

					alert_exist.setTitle("File Exist");

					alert_exist.setMessage("Please choose another name!");
					alert_exist.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							rename(file_selected);
						}
					});
					alert_exist.show();
				} else {
					file_selected.renameTo(new_file);
				}
				// The list reloads in both branches, so after a clash it is refreshed but
				// unchanged.
				if (MODE_SORT == SORT_BY_NAME) {
					listfile = getDirectoryList_sort_by_name_ascending(folder_record);
				} else {
					listfile = getDirectoryList_sort_by_date_ascending(folder_record);
				}
				if (SORT == SORT_DES) {
					listfile = reverseOrder(listfile);
				}
				list_video.setAdapter(new Adapter_Video_old(ListVideo.this, listfile, folder_record));
			}

		});

		// Cancel only closes the dialog; no file or list changes.
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		alert.show();
		return null;
	}

	private void play_video(String file_name) {
		// ViewRecord receives the absolute path under the "file_name" extra.
		Intent player = new Intent(ListVideo.this, ViewRecord.class);
		player.putExtra("file_name", file_name);
		startActivity(player);
	}

}
