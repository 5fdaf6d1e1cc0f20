/*
 * Holds a camera brand's id and name, which Camera(Brand) copies into a new camera.
 */
package talbevan.com.ipcam.Object;

public class Brand {
	public int id;
	public String name;

	public Brand(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
