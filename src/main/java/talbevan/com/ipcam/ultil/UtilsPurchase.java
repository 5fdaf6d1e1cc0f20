/*
 * Holds the in-app purchase setup that Utils.Init_App fills in: the SKU name, a one-entry array
 * mirroring it, and the public key. Its log helpers forward to Utils.Log, so they print only in
 * debug mode.
 */
package talbevan.com.ipcam.ultil;

public class UtilsPurchase {
	public static String base64EncodedPublicKey = "";
	public static final int RC_REQUEST = 10001;
	public static String SKU_IPCAM;
	public static String[] SKUS_PAID = new String[1];

	public static void Init_purchased(String item_ad_name) {
		UtilsPurchase.SKU_IPCAM = item_ad_name;
		UtilsPurchase.SKUS_PAID[0] = UtilsPurchase.SKU_IPCAM;
	}

	public static void set_key(String key) {
		UtilsPurchase.base64EncodedPublicKey = key;
	}

	public static void print_log(String TAG, String mesage) {
		Utils.Log(TAG, mesage);
	}

	public static void print_error_log(String TAG, String mesage) {
		Utils.Log(TAG, mesage);
	}
}
