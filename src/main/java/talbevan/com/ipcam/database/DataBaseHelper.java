package talbevan.com.ipcam.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import talbevan.com.ipcam.Object.Brand;
import talbevan.com.ipcam.ultil.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The brands and models that ship in assets/ipcam.sql. The user's cameras live in the same
 * database (CameraListDatabase) and survive a new shipped version.
 */
public class DataBaseHelper {
	public static final String DB_NAME = "ipcam.db";
	/** Version of assets/ipcam.sql; raise it when the shipped data changes. */
	public static final int DATABASE_VERSION = 1;

	private final Context myContext;
	private SQLiteDatabase myDataBase;

	public DataBaseHelper(Context context) {
		myContext = context;
	}

	/** Runs the shipped script when the installed data is older than it. */
	public void CreateDataBase() throws IOException {
		if (Utils.get_database_version() >= DATABASE_VERSION) return;
		InputStream in = myContext.getAssets().open("ipcam.sql");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
		in.close();
		SQLiteDatabase db = myContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		db.beginTransaction();
		try {
			for (String statement : out.toString("UTF-8").split(";\\s*\n")) {
				if (statement.trim().length() > 0) db.execSQL(statement);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
		Utils.set_database_version(DATABASE_VERSION);
	}

	public void openDataBase() throws IOException {
		myDataBase = myContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	public Brand get_app_brand(int id) {
		return new Brand(id, get_brand_name(id));
	}

	public void get_all_brand_name(ArrayList<Integer> ids, ArrayList<String> names) {
		fill("SELECT id, name FROM brand ORDER BY name", null, ids, names);
	}

	public void get_model_by_brand(int brand_id, ArrayList<Integer> ids, ArrayList<String> names) {
		fill("SELECT id, name FROM model WHERE brand_id = ? ORDER BY id", new String[] { "" + brand_id }, ids, names);
	}

	private void fill(String sql, String[] args, ArrayList<Integer> ids, ArrayList<String> names) {
		ids.clear();
		names.clear();
		Cursor c = myDataBase.rawQuery(sql, args);
		while (c.moveToNext()) {
			ids.add(c.getInt(0));
			names.add(c.getString(1));
		}
		c.close();
	}

	public int get_id_brand_by_name(String name) {
		String id = first("SELECT id FROM brand WHERE name = ?", name);
		return id == null ? -1 : Integer.parseInt(id);
	}

	public String get_brand_name(int id) {
		String name = first("SELECT name FROM brand WHERE id = ?", "" + id);
		return name == null ? "" : name;
	}

	public int get_model_type(int model_id) {
		String type = first("SELECT camera_type FROM model WHERE id = ?", "" + model_id);
		return type == null ? 0 : Integer.parseInt(type);
	}

	/** The model's image path and control class name, or null for an unknown model. */
	public String[] get_model_info(int model_id) {
		Cursor c = myDataBase.rawQuery("SELECT image_path, control FROM model WHERE id = ?", new String[] { "" + model_id });
		String[] info = c.moveToFirst() ? new String[] { c.getString(0), c.getString(1) } : null;
		c.close();
		return info;
	}

	/** The matrix page that shows the first shown camera, 0 when none is shown. */
	public int get_first_group() {
		String position = first("SELECT MIN(s.position) FROM show_camera s JOIN camera c ON c.id = s.camera_id", null);
		return position == null ? 0 : Integer.parseInt(position) / Utils.MODE;
	}

	private String first(String sql, String arg) {
		Cursor c = myDataBase.rawQuery(sql, arg == null ? null : new String[] { arg });
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}
}
