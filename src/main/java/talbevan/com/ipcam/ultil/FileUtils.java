package talbevan.com.ipcam.ultil;

import android.os.Environment;

import java.io.File;

/** The app's folders: screenshots and recordings on external storage when it is mounted. */
public class FileUtils {

	public static boolean isSDMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static File folder(File parent, String name) {
		File folder = new File(parent, name);
		folder.mkdirs();
		return folder;
	}

	private static File root() {
		return isSDMounted() ? Utils.context.getExternalFilesDir(null) : Utils.context.getFilesDir();
	}

	/** Where the screenshot is saved; filesDir/SaveImages without external storage. */
	public static File getFolderSave() {
		return folder(root(), "SaveImages");
	}

	/** The recordings, each a folder of JPEG frames. */
	public static File getFolderRootRecord_old() {
		return folder(root(), "Record");
	}

	public static File get_thumb_folder() {
		return folder(Utils.context.getFilesDir(), "thumbs");
	}
}
