/*
 * Polls a camera for JPEG snapshots on a background thread that starts in the constructor and runs
 * until stop(). Each frame is mirrored or flipped as the camera's settings ask, stored in the
 * memory cache and drawn by onDraw on the UI thread after postInvalidate, so the two threads
 * exchange frames only through that cache. The handler hears about a frame or a failure only when
 * that result differs from the last one reported.
 */
package talbevan.com.camera_imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import talbevan.com.camera_control.CameraInfo;
import talbevan.com.ipcam.ultil.NetworkUtils;
import talbevan.com.ipcam.ultil.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows a camera's JPEG snapshots, fetched on its own thread. The latest frame is kept in
 * Utils.memoryCache under the camera's KEY. The handler gets CHANGE_TEXT_LABEL_RED (with this
 * view as obj) when no frame can be had, and CHANGE_TEXT_LABEL_WHITE when frames come again.
 */
public class CameraImageView extends View implements Runnable {
	private final CameraInfo camera;
	private final Handler handler;
	private final int interval;
	private final Thread thread;
	private volatile boolean running = true;
	/**
	 * -1 means nothing has been reported yet; a message goes out only when the current result
	 * differs from the last one sent.
	 */
	private int state = -1;

	public CameraImageView(Context context, CameraInfo camera, Handler handler, int fps) {
		super(context);
		this.camera = camera;
		this.handler = handler;
		// An fps below 1 counts as 1: fps 2 gives 500 ms and fps 0 gives 1000 ms. The sleep comes
		// after each fetch, so the real rate is lower.
		interval = 1000 / Math.max(fps, 1);
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		while (running) {
			Bitmap frame = null;
			try {
				frame = fetch();
			} catch (IOException e) {
				Utils.Log("CameraImageView", e.toString());
			}
			// running is checked again after the fetch, which can take up to the timeouts, so a
			// stopped view writes no frame to the cache and sends no message.
			if (!running) break;
			if (frame != null) {
				Utils.memoryCache.put(camera.KEY, frame);
				postInvalidate();
			}
			int now = frame != null ? Utils.CHANGE_TEXT_LABEL_WHITE : Utils.CHANGE_TEXT_LABEL_RED;
			if (now != state) {
				state = now;
				// obj is this view, so the handler can tell which cell the message belongs to.
				handler.sendMessage(handler.obtainMessage(now, this));
			}
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				// stop() interrupts the sleep, so the loop ends without waiting out the interval.
				break;
			}
		}
	}

	private Bitmap fetch() throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(camera.URL + ":" + camera.PORT + "/" + camera.IMAGE_PATH).openConnection();
		// The 5-second connect and read timeouts bound how long an unreachable camera holds the
		// loop; the resulting IOException counts as no frame and so reports red.
		con.setConnectTimeout(5000);
		con.setReadTimeout(5000);
		con.setRequestProperty("Authorization", NetworkUtils.authorization(camera.USER, camera.PASS));
		try {
			if (con.getResponseCode() != 200) return null;
			InputStream in = con.getInputStream();
			Bitmap frame = BitmapFactory.decodeStream(in);
			in.close();
			if (frame == null || (camera.INVERT_IMAGE == 0 && camera.MIRROR == 0)) return frame;
			Matrix flip = new Matrix();
			// MIRROR 1 negates x (left-right) and INVERT_IMAGE 1 negates y (upside down); with
			// both set, the frame is turned by 180 degrees.
			flip.setScale(camera.MIRROR == 1 ? -1 : 1, camera.INVERT_IMAGE == 1 ? -1 : 1);
			return Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), flip, false);
		} finally {
			con.disconnect();
		}
	}

	public Bitmap get_bitmap() {
		return Utils.memoryCache.get(camera.KEY);
	}

	public void stop() {
		running = false;
		thread.interrupt();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap frame = get_bitmap();
		// The destination is the whole view, so the frame is stretched to fill it without keeping
		// its aspect ratio.
		if (frame != null) canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
	}
}
