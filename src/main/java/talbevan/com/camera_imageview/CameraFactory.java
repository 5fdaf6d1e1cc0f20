package talbevan.com.camera_imageview;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;

import talbevan.com.camera_control.CameraInfo;
import talbevan.com.ipcam.DVRMobilePort.SocketException;

import java.io.IOException;

/** Makes the image view for a camera's model. Every shipped model serves JPEG snapshots. */
public class CameraFactory {

	/** width and height in pixels, 0 to fill the parent; fps frames a second. */
	public static CameraImageView creat(Context context, CameraInfo camera, Handler handler, int width, int height, int fps)
			throws IOException, SocketException {
		CameraImageView view = new CameraImageView(context, camera, handler, fps);
		view.setLayoutParams(new FrameLayout.LayoutParams(width > 0 ? width : FrameLayout.LayoutParams.MATCH_PARENT,
				height > 0 ? height : FrameLayout.LayoutParams.MATCH_PARENT));
		return view;
	}
}
