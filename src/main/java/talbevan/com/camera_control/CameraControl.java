package talbevan.com.camera_control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import talbevan.com.ipcam.ultil.NetworkUtils;
import talbevan.com.ipcam.ultil.Utils;

import java.io.IOException;
import java.io.Serializable;

/**
 * PTZ control of a camera. Each action sends its command to URL:PORT/command on its own thread
 * and reports the action's name (with " failed" when the camera refuses it) to the handler as
 * what RESULT_CONTROL, key "message". The default commands are the PTZ CGI of VAPIX
 * (axis-cgi/com/ptz.cgi); subclasses set their camera's own.
 */
public class CameraControl implements Serializable {
	private static final long serialVersionUID = 1L;

	public CameraInfo camera;
	public transient Handler handler;

	public String LEFT = "axis-cgi/com/ptz.cgi?move=left";
	public String RIGHT = "axis-cgi/com/ptz.cgi?move=right";
	public String UP = "axis-cgi/com/ptz.cgi?move=up";
	public String DOWN = "axis-cgi/com/ptz.cgi?move=down";
	public String ZOOMIN = "axis-cgi/com/ptz.cgi?rzoom=500";
	public String ZOOMOUT = "axis-cgi/com/ptz.cgi?rzoom=-500";
	public String HOME = "axis-cgi/com/ptz.cgi?move=home";
	public String PRESET1 = "axis-cgi/com/ptz.cgi?gotoserverpresetno=1";
	public String PRESET2 = "axis-cgi/com/ptz.cgi?gotoserverpresetno=2";
	public String PRESET3 = "axis-cgi/com/ptz.cgi?gotoserverpresetno=3";
	public String PRESET4 = "axis-cgi/com/ptz.cgi?gotoserverpresetno=4";
	public String PRESET5 = "axis-cgi/com/ptz.cgi?gotoserverpresetno=5";
	public String PRESET6 = "axis-cgi/com/ptz.cgi?gotoserverpresetno=6";
	public String PRESET7 = "axis-cgi/com/ptz.cgi?gotoserverpresetno=7";
	public String PRESET8 = "axis-cgi/com/ptz.cgi?gotoserverpresetno=8";
	public String FOCUSPLUS = "axis-cgi/com/ptz.cgi?rfocus=500";
	public String FOCUSMINUS = "axis-cgi/com/ptz.cgi?rfocus=-500";
	public String LIGHTON = "axis-cgi/com/ptz.cgi?ircutfilter=off";
	public String LIGHTOFF = "axis-cgi/com/ptz.cgi?ircutfilter=on";

	public CameraControl(CameraInfo camera, Handler handler) {
		this.camera = camera;
		this.handler = handler;
	}

	public void PAN_LEFT() {
		do_control(LEFT, "Pan Left");
	}

	public void PAN_RIGHT() {
		do_control(RIGHT, "Pan Right");
	}

	public void PAN_UP() {
		do_control(UP, "Tilt Up");
	}

	public void PAN_DOWN() {
		do_control(DOWN, "Tilt Down");
	}

	public void DO_ZOOM_IN() {
		do_control(ZOOMIN, "Zoom In");
	}

	public void DO_ZOOM_OUT() {
		do_control(ZOOMOUT, "Zoom Out");
	}

	/** The default zoom is a relative step, which stops by itself. */
	public void DO_STOP_ZOOM() {
	}

	public void DO_FOCUS_PLUS() {
		do_control(FOCUSPLUS, "Focus Near");
	}

	public void DO_FOCUS_MINUS() {
		do_control(FOCUSMINUS, "Focus Far");
	}

	public void GO_HOME() {
		do_control(HOME, "HOME");
	}

	public void GO_PRESET_1() {
		do_control(PRESET1, "Preset 1");
	}

	public void GO_PRESET_2() {
		do_control(PRESET2, "Preset 2");
	}

	public void GO_PRESET_3() {
		do_control(PRESET3, "Preset 3");
	}

	public void GO_PRESET_4() {
		do_control(PRESET4, "Preset 4");
	}

	public void GO_PRESET_5() {
		do_control(PRESET5, "Preset 5");
	}

	public void GO_PRESET_6() {
		do_control(PRESET6, "Preset 6");
	}

	public void GO_PRESET_7() {
		do_control(PRESET7, "Preset 7");
	}

	public void GO_PRESET_8() {
		do_control(PRESET8, "Preset 8");
	}

	public void TURN_LIGHT_ON() {
		do_control(LIGHTON, "Light On");
	}

	public void TURN_LIGHT_OFF() {
		do_control(LIGHTOFF, "Light Off");
	}

	public void do_control(final String control, final String command_name) {
		new Thread() {
			@Override
			public void run() {
				try {
					int res_code = send(control);
					Utils.Log("code", res_code + "");
					String result = command_name;
					if (res_code == 401 || res_code == 403 || res_code == 404 || res_code >= 500) {
						result = result + " failed";
					}
					Message msgObj = handler.obtainMessage();
					msgObj.what = Utils.RESULT_CONTROL;
					Bundle data = new Bundle();
					data.putString("message", result);
					msgObj.setData(data);
					handler.sendMessage(msgObj);
				} catch (IOException e) {
					// as in the subclasses, a network error is only logged
					Utils.Log("do_control", "IOException");
				}
			}
		}.start();
	}

	/** The second way to send a command; the default way is the only one here. */
	public void do_control2(String control, String command_name) {
		do_control(control, command_name);
	}

	/** Posts the command with the camera's credentials and returns the HTTP status. */
	protected int send(String control) throws IOException {
		return NetworkUtils.send_posthttpclient(camera.URL + ":" + camera.PORT + "/" + control, camera.USER,
				camera.PASS, null).getStatusLine().getStatusCode();
	}
}
