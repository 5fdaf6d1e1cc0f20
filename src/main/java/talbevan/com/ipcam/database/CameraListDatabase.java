/*
 * Reads and writes two tables of the app's SQLite database: camera rows holding the user's
 * settings, and show_camera rows that assign a camera id to an absolute matrix position. open must
 * run before any other method, because every query uses the connection it sets. Reads join camera
 * rows with brand and model names. Positions map to pages by division by Utils.MODE, so page
 * numbers depend on the current MODE.
 */
package talbevan.com.ipcam.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import talbevan.com.ipcam.Object.Camera;
import talbevan.com.ipcam.Object.Item_Camera;
import talbevan.com.ipcam.ultil.Utils;

import java.util.ArrayList;

/**
 * The user's cameras, and which camera shows at which matrix position. Page ("group") g holds
 * the positions g * Utils.MODE to g * Utils.MODE + Utils.MODE - 1.
 */
public class CameraListDatabase {
	private final Context context;
	private SQLiteDatabase db;

	public CameraListDatabase(Context context) {
		this.context = context;
	}

	public void open() {
		// Opens the private database file named by DataBaseHelper.DB_NAME, which also holds the
		// brand and model tables used in the joins.
		db = context.openOrCreateDatabase(DataBaseHelper.DB_NAME, Context.MODE_PRIVATE, null);
	}

	public Camera get_one_camera(int id) {
		// The LEFT JOINs keep a camera whose brand or model row is missing; its brand and model
		// names then read back null.
		Cursor c = db.rawQuery("SELECT c.id, c.name, c.url, c.port, c.username, c.password, c.brand_id, c.model_id,"
				+ " c.use_https, c.channel, c.invert_tilt, c.invert_pan, c.invert_image, c.mirror, c.thumb,"
				+ " b.name, m.name, m.camera_type FROM camera c LEFT JOIN brand b ON b.id = c.brand_id"
				+ " LEFT JOIN model m ON m.id = c.model_id WHERE c.id = ?", new String[] { "" + id });
		Camera camera = null;
		// An unknown id leaves camera null, and null is returned.
		if (c.moveToFirst()) {
			camera = new Camera();
			camera.id = c.getInt(0);
			camera.name = c.getString(1);
			camera.url = c.getString(2);
			camera.port = c.getInt(3);
			camera.username = c.getString(4);
			camera.password = c.getString(5);
			camera.brand_id = c.getInt(6);
			camera.model_id = c.getInt(7);
			camera.use_https = c.getInt(8);
			camera.Channel = c.getInt(9);
			camera.InvertTilt = c.getInt(10);
			camera.InvertPan = c.getInt(11);
			camera.InvertImage = c.getInt(12);
			camera.Mirror = c.getInt(13);
			camera.thumb = c.getString(14);
			camera.brand_name = c.getString(15);
			camera.model_name = c.getString(16);
			camera.camera_type = c.getInt(17);
		}
		c.close();
		return camera;
	}

	/**
	 * The id is left out, so insert lets SQLite assign it and update keeps the row's id;
	 * brand_name, model_name and camera_type are not stored here.
	 */
	private ContentValues values(Camera camera) {
		ContentValues v = new ContentValues();
		v.put("name", camera.name);
		v.put("url", camera.url);
		v.put("port", camera.port);
		v.put("username", camera.username);
		v.put("password", camera.password);
		v.put("brand_id", camera.brand_id);
		v.put("model_id", camera.model_id);
		v.put("use_https", camera.use_https);
		v.put("channel", camera.Channel);
		v.put("invert_tilt", camera.InvertTilt);
		v.put("invert_pan", camera.InvertPan);
		v.put("invert_image", camera.InvertImage);
		v.put("mirror", camera.Mirror);
		v.put("thumb", camera.thumb);
		return v;
	}

	public void insert_camera(Camera camera) {
		db.insert("camera", null, values(camera));
	}

	public void update_camera(Camera camera) {
		db.update("camera", values(camera), "id = ?", new String[] { "" + camera.id });
	}

	public int get_last_id_camera_list() {
		// An empty table gives -1, because MAX returns NULL, which first_int maps to the default.
		return first_int("SELECT MAX(id) FROM camera", null, -1);
	}

	public boolean is_have_feeds(int position) {
		return first_int("SELECT camera_id FROM show_camera WHERE position = ?", "" + position, -1) != -1;
	}

	public void insert_show_camera(int position, int id) {
		db.execSQL("INSERT INTO show_camera (position, camera_id) VALUES (?, ?)", new Object[] { position, id });
	}

	public void update_show_camera(int position, int id) {
		db.execSQL("UPDATE show_camera SET camera_id = ? WHERE position = ?", new Object[] { id, position });
	}

	public ArrayList<Item_Camera> get_list_camera_for_manage() {
		ArrayList<Item_Camera> list = new ArrayList<Item_Camera>();
		Cursor c = db.rawQuery("SELECT c.id, c.name, c.thumb, s.position FROM camera c"
				+ " LEFT JOIN show_camera s ON s.camera_id = c.id GROUP BY c.id ORDER BY c.id", null);
		while (c.moveToNext()) {
			list.add(new Item_Camera(c.getInt(0), c.getString(1), !c.isNull(3), c.getString(2)));
		}
		c.close();
		return list;
	}

	/** The page that shows the camera. */
	public int view_camera_frommanage(int id) {
		// MIN picks the lowest position, and a camera shown nowhere gives position 0, which is
		// page 0. With MODE 4, position 9 gives page 2.
		return first_int("SELECT MIN(position) FROM show_camera WHERE camera_id = ?", "" + id, 0) / Utils.MODE;
	}

	/** Shows the camera at the first free position and returns that position's page. */
	public int update_and_view_camera(int id) {
		int free = 0;
		Cursor c = db.rawQuery("SELECT position FROM show_camera ORDER BY position", null);
		while (c.moveToNext() && c.getInt(0) == free) free++;
		c.close();
		insert_show_camera(free, id);
		// Returns the page of the new position: free position 5 with MODE 4 gives page 1.
		return free / Utils.MODE;
	}

	public void delete_camera(int id) {
		// Only the camera row is removed. A show_camera row still holding this id reads back as an
		// empty cell in get_cameras_of_group, because get_one_camera returns null for it.
		db.delete("camera", "id = ?", new String[] { "" + id });
	}

	public void update_not_show_camera(int id) {
		db.delete("show_camera", "camera_id = ?", new String[] { "" + id });
	}

	/** The cameras of one page by cell, null for an empty cell. */
	public Camera[] get_cameras_of_group(int group) {
		// With MODE 4, page 1 covers positions 4 to 7, and position 6 lands in cell 2. If two rows
		// share a position, the later one read wins.
		Camera[] cameras = new Camera[Utils.MODE];
		int start = group * Utils.MODE;
		Cursor c = db.rawQuery("SELECT position, camera_id FROM show_camera WHERE position >= ? AND position < ?",
				new String[] { "" + start, "" + (start + Utils.MODE) });
		while (c.moveToNext()) cameras[c.getInt(0) - start] = get_one_camera(c.getInt(1));
		c.close();
		return cameras;
	}

	private int first_int(String sql, String arg, int none) {
		Cursor c = db.rawQuery(sql, arg == null ? null : new String[] { arg });
		// Returns the default when the query gives no row or a NULL first column.
		int value = c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : none;
		c.close();
		return value;
	}
}
