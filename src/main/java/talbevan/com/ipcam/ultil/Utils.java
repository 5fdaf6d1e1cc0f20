/*
 * Shared static state and helpers for the camera app: the byte-order conversions and stream
 * readers turn raw network bytes into ints and shorts and back, while the settings,
 * database-version and purchase methods read and write the private "Talbevan" preferences.
 * Init_App must run once, after the static context is assigned: it opens both databases, picks the
 * app name, type and purchase setup from the flag, and builds the memory cache. getSettings reads
 * dbHelper, so it has to be called after Init_App.
 */
package talbevan.com.ipcam.ultil;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import talbevan.com.cachebitmap.MemoryCache;
import talbevan.com.ipcam.Object.Brand;
import talbevan.com.ipcam.database.CameraListDatabase;
import talbevan.com.ipcam.database.DataBaseHelper;

import java.io.IOException;
import java.io.InputStream;

public class Utils {

	public static Context context = null;
	public static String AppName;
	public final static int RESULT_CONTROL = 1;
	public final static int CHANGE_IMAGE_BUTTON_PAN = 0;
	public final static int CHANGE_TEXT_LABEL_RED = 2;
	public final static int CHANGE_TEXT_LABEL_WHITE = 3;
	public final static int LOAD_PRESET_DONE = 6;
	public final static int LOAD_CONTROL_DONE = 4;
	public final static int RECORD_ABLE = 7;
	public final static int SAVE_ABLE = 5;
	public static DataBaseHelper dbHelper;
	public static CameraListDatabase dbHelperCameraList;
	public static int group = 0;
	public static boolean show_label = true;
	public static int bgr_color = 1;
	public static boolean keep_screen = true;
	public static boolean auto_full_mode = false;
	public static final int MODE2 = 2;
	public static final int MODE4 = 4;
	/**
	 * Default view mode until getSettings loads "MODE_VIEW" from preferences.
	 */
	public static int MODE = MODE4;
	public static final int RECORD_JPEG = 0;
	public static final int RECORD_MPEG = 1;
	public static MemoryCache memoryCache;
	public static Object INITIALLOCK = new Object();
	public static Object RELEASELOCK = new Object();
	public static boolean PAUSE_LIST_CAMERA = false;
	public static boolean STOP_LIST_CAMERA = false;
	public static final int MODE_JPEG = 1;
	public static final int MODE_MJPEG = 2;
	public static int MODE_VIEW_CAMERA_MJPEG_JPEG = 1;
	public static int MODE_RECORD = 0;
	public static ImageView.ScaleType SCALE_TYPE = ImageView.ScaleType.FIT_XY;
	public static int PUCHASED_TYPE = 1;
	public static boolean DEBUG_MODE = false;

	/**
	 * Reads b[0..3] with b[0] as the most significant byte; the shifted bytes never overlap, so +=
	 * gives the same result as OR. For example {0,0,1,2} gives 258.
	 */
	static public int byteArrayToBigEndianInt(byte[] b) {
		int result = 0;
		for (int i = 0; i < 4; i++) {
			result += (b[i] & 0xff) << (8 * (3 - i));
		}
		return result;
	}

	/**
	 * Little-endian: b[offset] is the low byte. For example {0x34,0x12} at offset 0 gives 0x1234,
	 * and the final cast lets values of 0x8000 and above come out negative.
	 */
	static public short byteArrayToShort(byte[] b, int offset) {
		int value = 0;
		for (int i = 0; i < 2; i++) {
			int shift = i * 8;
			value += (b[i + offset] & 0x000000FF) << shift;
		}
		return (short) value;
	}

	/**
	 * Returns -1 for requests over 2 MiB (2097152 bytes) without reading anything. It also returns
	 * -1 if the stream ends before len bytes arrive, even though some bytes were already written.
	 * A len of 0 returns 0.
	 */
	public static int readIntoBuffer(InputStream is, byte[] buffer, int offset,
			int len) throws IOException {
		if (len > (2 * 1024 * 1024))
			return -1;
		int remaining = len;

		// A single read may deliver fewer bytes than asked for, so the loop keeps reading until
		// the whole span is filled.
		while (remaining > 0) {
			int nRead = is.read(buffer, offset, remaining);
			if (nRead < 0)
				return -1;
			offset += nRead;
			remaining -= nRead;
		}
		return len;
	}

	/**
	 * Produces little-endian bytes: j=0 stores the high byte in result[1], and j=1 stores the low
	 * byte in result[0]. For example 0x1234 gives {0x34,0x12}.
	 */
	static public byte[] shortToByteArray(short i) {
		byte[] result = new byte[2];
		for (int j = 0; j < result.length; j++) {
			result[1 - j] = (byte) (i >>> (8 * (result.length - 1 - j)) & 0xFF);
		}
		return result;
	}

	static public byte[] intToByteArrayLittle(int i) {

		byte[] result = new byte[4];

		result[0] = (byte) (i & 0xFF);
		result[1] = (byte) ((i >> 8) & 0xFF);
		result[2] = (byte) ((i >> 16) & 0xFF);
		result[3] = (byte) ((i >> 24) & 0xFF);

		return result;
	}

	static public byte[] intToByteArrayBig(int i) {

		byte[] result = new byte[4];


		result[3] = (byte) (i & 0xFF);
		result[2] = (byte) ((i >> 8) & 0xFF);
		result[1] = (byte) ((i >> 16) & 0xFF);
		result[0] = (byte) ((i >> 24) & 0xFF);

		return result;
	}

	/**
	 * The inverse of intToByteArrayLittle. b[3] needs no mask because shifting it by 24 pushes its
	 * sign-extended bits out of the int. For example {0x78,0x56,0x34,0x12} gives 0x12345678.
	 */
	public static int byteArrayToLittleInt(byte[] b) {
		return b[3] << 24 | (b[2] & 0xff) << 16 | (b[1] & 0xff) << 8
				| (b[0] & 0xff);
	}



    /**
     * Skip over a specified number of bytes in an input stream. It reads
     * no more bytes than requested.
     * 
     * @param input
     *            The input stream to perform skipping.
     * @param toSkip
     *            The request number of bytes to skip over.
     * @return The number of bytes skipped, fewer than requested at end of stream.
     * @throws IOException
     */
    public static int skipBytes(InputStream input, int toSkip) throws IOException {

        // Bytes are read into a scratch buffer and discarded, so the count returned is the number
        // of bytes actually consumed.
        byte[] buffer = new byte[2048];
        int count = toSkip;
        long skipped;

        while (count > 0) {
            skipped = input.read(buffer, 0, Math.min(buffer.length, count));
            // end of stream reached
            if (skipped < 0)
                break;
            count -= skipped;
        }

        return toSkip - count;
    }

	/**
	 * Produces exactly 2*iSize lowercase hex digits. Input is padded with zero chars, or cut
	 * short, to iSize positions. Each position after the first is XORed with the previous output
	 * byte, then passes through an XOR-then-subtract of every key char in turn. Only the low 8
	 * bits are kept.
	 */
	public static String encodePanasonicWjNd(String strInput, String strKey,
			int iSize) {
		int iMask = 0;
		char cChar = 0;
		String sRet = "";
		for (int i = 0; i < iSize; i++) {
			int kFactor;
			if (i < strInput.length())
				cChar = strInput.charAt(i);
			else
				cChar = 0;

			if (i != 0)
				cChar ^= iMask;

			for (int k = 0; k < strKey.length(); k++) {
				kFactor = strKey.charAt(k);
				cChar ^= kFactor;
				// cChar is a char, so the subtraction wraps modulo 65536; the following & 0xFF
				// keeps only the low byte.
				cChar -= kFactor;
			}
			// Chains this output byte into the next position.
			iMask = cChar & 0xFF;
			String sHex = Integer.toHexString(iMask);
			// Pads single-digit values, so 0x0a becomes "0a", and every byte takes two hex chars.
			if (iMask < 16)
				sRet += "0";
			sRet += sHex;
		}
		return sRet;
	}

	public static void getSettings(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("Talbevan",
				Context.MODE_PRIVATE);
		show_label = prefs.getBoolean("SHOW_LABLE", true);
		keep_screen = prefs.getBoolean("KEEP_SCREEN", true);
		auto_full_mode = prefs.getBoolean("START_FULL_MODE", false);
		bgr_color = prefs.getInt("BACKGROUND_COLOR", 1);
		MODE = prefs.getInt("MODE_VIEW", MODE4);
		// Needs dbHelper from Init_App, otherwise this dereferences null.
		group = dbHelper.get_first_group();
	}

	/**
	 * Writes back the same keys getSettings reads, except group, which comes from the database.
	 * commit writes synchronously.
	 */
	public static void SetSettings(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("Talbevan",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean("SHOW_LABLE", show_label);
		prefsEditor.putBoolean("KEEP_SCREEN", keep_screen);
		prefsEditor.putBoolean("START_FULL_MODE", auto_full_mode);
		prefsEditor.putInt("BACKGROUND_COLOR", bgr_color);
		prefsEditor.putInt("MODE_VIEW", MODE);
		prefsEditor.commit();
	}

	/**
	 * Logs at error level only while DEBUG_MODE is true, and Init_App forces it false.
	 */
	public static void Log(String TAG, String string) {
		if (DEBUG_MODE) {
			Log.e(TAG, string);
		}
	}

	/**
	 * Uses the static context rather than a parameter, so Utils.context must be set first.
	 */
	public static void set_database_version(int version) {
		SharedPreferences prefs = context.getSharedPreferences("Talbevan",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putInt("DATABASE_VERSION", version);
		prefsEditor.commit();
	}

	public static int get_database_version() {
		SharedPreferences prefs = context.getSharedPreferences("Talbevan",
				Context.MODE_PRIVATE);
		// -1 means no version has been stored yet.
		return prefs.getInt("DATABASE_VERSION", -1);
	}

	public static void set_is_purchase(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("Talbevan",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean("IS_PURCHASE", true);
		prefsEditor.commit();
	}

	public static void set_is_unpurchase(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("Talbevan",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean("IS_PURCHASE", false);
		prefsEditor.commit();
	}

	public static boolean get_purchase_status(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("Talbevan",
				Context.MODE_PRIVATE);
		return prefs.getBoolean("IS_PURCHASE", false);
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static final int APP_TYPE_ALL_BRAND = 1;// for talbevan lite and
													// full
	public static final int APP_TYPE_ONE_BRAND = 2;// for brand app full or lite
	public static int APP_TYPE;
	public static final int CAMVIEWER_SUITE = 4;
	public static final int TALBEVAN_FULL = 1;
	public static final int TALBEVAN_SHARED = 2;
	public static final int CAMVIEWER_1BRAND_FULL = 5;
	public static final int CAMVIEWER_1BRAND_LITE = 6;
	public static final int IP_CAM_VIEWER = 7;
	public static final int IP_CAM_VIEWER_PANASONIC = 8;
	public static final int TALBEVAN_LITE = 3;
	public static final int PURCHASED_IN_APP = 1;
	public static final int PURCHASED_IN_STORE = 2;
	public static Brand App_Brand = null;

	public static void Init_App(int flag, int brand_id, String app_public_key) {
		/** init database */
		dbHelper = new DataBaseHelper(context);
		try {
			dbHelper.CreateDataBase();
		} catch (IOException ioe) {
			// A failure to create the database stops startup with an Error, while a failure to
			// open it is only printed and startup continues.
			throw new Error("unable_to_create_database");
		}
		try {
			dbHelper.openDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The full variants mark the app as purchased outright, while the others configure the
		// purchase SKU and public key. A flag matching no case leaves AppName and APP_TYPE
		// unchanged.
		switch (flag) {
		case TALBEVAN_FULL:
			Utils.AppName = "Talbevan";
			Utils.APP_TYPE = APP_TYPE_ALL_BRAND;
			set_is_purchase(context);
			break;
		case TALBEVAN_SHARED:
			Utils.AppName = "Talbevan";
			Utils.APP_TYPE = APP_TYPE_ALL_BRAND;
			UtilsPurchase.Init_purchased("fullversion");
			UtilsPurchase
					.set_key("BASE64_PUBLIC_KEY_TALBEVAN_SHARED_PLACEHOLDER");
			break;
		case TALBEVAN_LITE:
			Utils.AppName = "Talbevan";
			Utils.APP_TYPE = APP_TYPE_ALL_BRAND;
			UtilsPurchase.Init_purchased("full_version");
			UtilsPurchase
					.set_key("BASE64_PUBLIC_KEY_TALBEVAN_LITE_PLACEHOLDER");
			break;
		case CAMVIEWER_SUITE:
			Utils.AppName = "IpcamSuite";
			Utils.APP_TYPE = APP_TYPE_ALL_BRAND;
			UtilsPurchase.Init_purchased("fullversion");
			UtilsPurchase
					.set_key("BASE64_PUBLIC_KEY_CAMVIEWER_SUITE_PLACEHOLDER");
			break;
		case CAMVIEWER_1BRAND_FULL:
			Utils.APP_TYPE = APP_TYPE_ONE_BRAND;
			// The one-brand variants take the app name from the brand row, so the brand must exist
			// in the database.
			Utils.App_Brand = Utils.dbHelper.get_app_brand(brand_id);
			Utils.AppName = Utils.App_Brand.name;
			set_is_purchase(context);
			break;
		case CAMVIEWER_1BRAND_LITE:
			Utils.APP_TYPE = APP_TYPE_ONE_BRAND;
			Utils.App_Brand = Utils.dbHelper.get_app_brand(brand_id);
			Utils.AppName = Utils.App_Brand.name;
			UtilsPurchase.Init_purchased("fullversion");
			UtilsPurchase.set_key(app_public_key);
			break;
		case IP_CAM_VIEWER:
			Utils.AppName = "Ipcamviewer";
			Utils.APP_TYPE = APP_TYPE_ALL_BRAND;
			UtilsPurchase.Init_purchased("fullversion");
			UtilsPurchase
					.set_key("BASE64_PUBLIC_KEY_IP_CAM_VIEWER_PLACEHOLDER");
			break;
		case IP_CAM_VIEWER_PANASONIC:
			Utils.APP_TYPE = APP_TYPE_ONE_BRAND;
			UtilsPurchase.Init_purchased("fullversion");
			// brand id of the Panasonic entry in the database
			App_Brand = Utils.dbHelper.get_app_brand(33);
			Utils.AppName = App_Brand.name;
			UtilsPurchase
					.set_key("BASE64_PUBLIC_KEY_IP_CAM_VIEWER_PLACEHOLDER");
			break;
		}
		DEBUG_MODE = false;
		Utils.dbHelperCameraList = new CameraListDatabase(context);
		Utils.dbHelperCameraList.open();
		memoryCache = new MemoryCache();
		NetworkUtils.trust_https();

	}
}
