package talbevan.com.ipcam.Object;

/** A row of ManageCameras: mInGallery tells whether the camera has a place on the matrix. */
public class Item_Camera {
	public int mId;
	public String mName;
	public boolean mInGallery;
	public String mThumb;

	public Item_Camera(int id, String name, boolean in_gallery, String thumb) {
		mId = id;
		mName = name;
		mInGallery = in_gallery;
		mThumb = thumb;
	}
}
