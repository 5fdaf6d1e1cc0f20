/*
 * Serves the saved ScreenShot.jpg through a content URI for reading only; the data operations
 * change nothing and return null or 0.
 */
package talbevan.com.ipcam;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import talbevan.com.ipcam.ultil.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;

/** Lends the saved screenshot, read only, to the app that PreviewSendEmail shares it with. */
public class ScreenshotProvider extends ContentProvider {
	/**
	 * The authority in URI must name this provider for a resolver to route openFile here.
	 */
	public static final Uri URI = Uri.parse("content://libs.ipcam.cameraapp.screenshot/ScreenShot.jpg");

	@Override
	public boolean onCreate() {
		// Reports a successful start with nothing prepared, since each openFile opens the file
		// anew.
		return true;
	}

	/** Whatever the path, only the screenshot is served. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The requested mode is ignored and the file always opens read-only; a missing file throws
		// FileNotFoundException to the caller.
		return ParcelFileDescriptor.open(new File(FileUtils.getFolderSave(), "ScreenShot.jpg"), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// Every URI gets the same type, matching the one file served.
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
