package talbevan.com.ipcam.Object;

/**
 * A camera of the user's list with its brand and model. model_id is -1 until a model is chosen
 * and thumb is "" until a thumbnail is saved.
 */
public class Camera {
	public int id;
	public String name = "";
	public String url = "";
	public int port = 80;
	public String username = "";
	public String password = "";
	public int brand_id;
	public String brand_name = "";
	public int model_id = -1;
	public String model_name = "";
	public int camera_type;
	public int use_https;
	public int Channel;
	public int InvertTilt, InvertPan, InvertImage, Mirror;
	public String thumb = "";

	public Camera() {
	}

	public Camera(Brand brand) {
		brand_id = brand.id;
		brand_name = brand.name;
	}
}
