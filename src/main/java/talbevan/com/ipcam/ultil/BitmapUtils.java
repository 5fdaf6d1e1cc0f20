package talbevan.com.ipcam.ultil;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/** Writes bitmap to file as a JPEG. */
	public static void save_jpeg(Bitmap bitmap, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Saves a camera's thumbnail as get_thumb_folder()/name.jpg and returns the new name. */
	public static String save_camera_thumb(Bitmap bitmap) {
		String name = "thumb_" + System.currentTimeMillis();
		try {
			save_jpeg(bitmap, new File(FileUtils.get_thumb_folder(), name + ".jpg"));
		} catch (IOException e) {
			return "";
		}
		return name;
	}
}
