/*
 * Re-points the inherited command strings at decoder_control.cgi command numbers and adds a
 * delayed send for the stop that follows a move.
 */
package talbevan.com.camera_control;

import android.os.Handler;

import talbevan.com.ipcam.ultil.Utils;

/** Foscam MJPEG cameras: decoder_control.cgi commands (a move's stop is its code + 1). */
public class FoscamMjpegControl extends CameraControl {
	private static final long serialVersionUID = 1L;

	/**
	 * Only the command strings change; sending, status checks and reporting stay in
	 * CameraControl.do_control, and the focus commands keep their inherited values.
	 */
	public FoscamMjpegControl(CameraInfo camera, Handler handler) {
		super(camera, handler);
		UP = "decoder_control.cgi?command=0";
		DOWN = "decoder_control.cgi?command=2";
		LEFT = "decoder_control.cgi?command=4";
		RIGHT = "decoder_control.cgi?command=6";
		ZOOMIN = "decoder_control.cgi?command=16";
		ZOOMOUT = "decoder_control.cgi?command=18";
		HOME = "decoder_control.cgi?command=25";
		// Preset n is command 29 + 2n: preset 1 gives 31 and preset 8 gives 45.
		PRESET1 = "decoder_control.cgi?command=31";
		PRESET2 = "decoder_control.cgi?command=33";
		PRESET3 = "decoder_control.cgi?command=35";
		PRESET4 = "decoder_control.cgi?command=37";
		PRESET5 = "decoder_control.cgi?command=39";
		PRESET6 = "decoder_control.cgi?command=41";
		PRESET7 = "decoder_control.cgi?command=43";
		PRESET8 = "decoder_control.cgi?command=45";
		LIGHTON = "decoder_control.cgi?command=95";
		LIGHTOFF = "decoder_control.cgi?command=94";
	}

	/** Sends command about a second later, as the stop after a move, and shows nothing. */
	public void do_control_no_toast(final String command) {
		new Thread() {
			@Override
			public void run() {
				try {
					// The camera keeps moving for about a second before the stop arrives; an
					// interrupted sleep and a network error are both caught and only logged.
					Thread.sleep(1000);
					Utils.Log("code", send(command) + "");
				} catch (Exception e) {
					Utils.Log("do_control_no_toast", "Exception");
				}
			}
		}.start();
	}
}
