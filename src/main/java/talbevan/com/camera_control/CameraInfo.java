package talbevan.com.camera_control;

import talbevan.com.ipcam.Object.Camera;
import talbevan.com.ipcam.ultil.Utils;

import java.io.Serializable;

/** What the image view and the control need of a camera and its model. */
public class CameraInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String URL, USER, PASS, IMAGE_PATH, CONTROL;
	public int PORT, USE_HTTPS, INVERT_IMAGE, MIRROR, INVERT_PAN, INVERT_TILT;
	/** The key of the view's latest frame in Utils.memoryCache; matrix cells set their own. */
	public String KEY = "TEST";

	public CameraInfo(Camera camera) {
		URL = camera.url;
		PORT = camera.port;
		USER = camera.username;
		PASS = camera.password;
		USE_HTTPS = camera.use_https;
		INVERT_IMAGE = camera.InvertImage;
		MIRROR = camera.Mirror;
		INVERT_PAN = camera.InvertPan;
		INVERT_TILT = camera.InvertTilt;
		String[] model = Utils.dbHelper.get_model_info(camera.model_id);
		// type 10 models take the channel into their image path
		IMAGE_PATH = model[0].replace("{channel}", String.valueOf(camera.Channel));
		CONTROL = model[1];
	}
}
