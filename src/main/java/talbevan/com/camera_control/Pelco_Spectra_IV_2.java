/*
 * Drives a pan-tilt-zoom camera by posting SOAP envelopes over HTTP to three service paths on the
 * camera. The constructor fills the inherited command fields with start envelopes. Each action
 * method picks a path and an envelope and passes them to do_control, which posts on a background
 * thread and reports to the shared handler. For pan, tilt, zoom, focus and iris, the action then
 * calls do_control_no_toast, which waits a second on its own thread and posts a matching
 * zero-valued stop envelope, so a press gives a short burst of motion. Presets and HOME send one
 * envelope and no stop.
 */
package talbevan.com.camera_control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import talbevan.com.ipcam.ultil.NetworkUtils;
import talbevan.com.ipcam.ultil.Utils;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class Pelco_Spectra_IV_2 extends CameraControl {


    private static final long serialVersionUID = 7048541981607225710L;


    /**
     * The pan/tilt envelopes and their stop go to the positioning service, the preset scripts,
     * including HOME, to command_script. Zoom, focus and iris use command_zoom_focus.
     */
    String command_pan = "control/PositioningControl-1";
    String command_script = "control/ScriptControl-1";
    String command_zoom_focus = "control/LensControl-1";
    /**
     * Each stop envelope sets to 0 the same element that its start envelopes set to a non-zero
     * value: Focus nearFar, Zoom inOut and Iris openClose.
     */
    String stop_focus = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns1=\"urn:schemas-pelco-com:service:LensControl:1\"><s:Body><ns1:Focus><nearFar>0</nearFar></ns1:Focus></s:Body></s:Envelope>";
    /**
     * Zeroes both x and y, so this one stop serves all four pan and tilt directions.
     */
    String stop_pan = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><SetVelocity xmlns=\"urn:schemas-pelco-com:service:PositioningControl:1\"><velocity><rotation><x>0</x><y>0</y></rotation></velocity></SetVelocity></s:Body></s:Envelope>";
    String stop_zoom = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><Zoom xmlns=\"urn:schemas-pelco-com:service:LensControl:1\"><inOut>0</inOut></Zoom></s:Body></s:Envelope>";
    String stop_light = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns1=\"urn:schemas-pelco-com:service:LensControl:1\"><s:Body><ns1:Iris><openClose>0</openClose></ns1:Iris></s:Body></s:Envelope>";
    /**
     * These assignments come after super(...), so they replace any values the base constructor may
     * have put in the same inherited fields.
     */
    public Pelco_Spectra_IV_2(CameraInfo camera, Handler handler) {
        super(camera, handler);

        // Pan envelopes carry only x and tilt envelopes only y, and the sign gives the direction:
        // LEFT is -6000 and RIGHT is +6000, UP is +900 and DOWN is -900.
        LEFT = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><SetVelocity xmlns=\"urn:schemas-pelco-com:service:PositioningControl:1\"><velocity><rotation><x>-6000</x></rotation></velocity></SetVelocity></s:Body></s:Envelope>";
        RIGHT = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><SetVelocity xmlns=\"urn:schemas-pelco-com:service:PositioningControl:1\"><velocity><rotation><x>6000</x></rotation></velocity></SetVelocity></s:Body></s:Envelope>";
        UP = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><SetVelocity xmlns=\"urn:schemas-pelco-com:service:PositioningControl:1\"><velocity><rotation><y>900</y></rotation></velocity></SetVelocity></s:Body></s:Envelope>";
        DOWN = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><SetVelocity xmlns=\"urn:schemas-pelco-com:service:PositioningControl:1\"><velocity><rotation><y>-900</y></rotation></velocity></SetVelocity></s:Body></s:Envelope>";
        // inOut is 2 for ZOOMIN and 1 for ZOOMOUT, against 0 in stop_zoom.
        ZOOMIN = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><Zoom xmlns=\"urn:schemas-pelco-com:service:LensControl:1\"><inOut>2</inOut></Zoom></s:Body></s:Envelope>";
        ZOOMOUT = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><Zoom xmlns=\"urn:schemas-pelco-com:service:LensControl:1\"><inOut>1</inOut></Zoom></s:Body></s:Envelope>";
        // HOME runs the camera script PRESET30, so it travels the same ExecuteScript path as the
        // numbered presets.
        HOME = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><ExecuteScript xmlns=\"urn:schemas-pelco-com:service:ScriptControl:1\"><scriptName>PRESET30</scriptName></ExecuteScript></s:Body></s:Envelope>";
        PRESET1 = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><ExecuteScript xmlns=\"urn:schemas-pelco-com:service:ScriptControl:1\"><scriptName>PRESET1</scriptName></ExecuteScript></s:Body></s:Envelope>";
        PRESET2 = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><ExecuteScript xmlns=\"urn:schemas-pelco-com:service:ScriptControl:1\"><scriptName>PRESET2</scriptName></ExecuteScript></s:Body></s:Envelope>";
        PRESET3 = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><ExecuteScript xmlns=\"urn:schemas-pelco-com:service:ScriptControl:1\"><scriptName>PRESET3</scriptName></ExecuteScript></s:Body></s:Envelope>";
        PRESET4 = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><ExecuteScript xmlns=\"urn:schemas-pelco-com:service:ScriptControl:1\"><scriptName>PRESET4</scriptName></ExecuteScript></s:Body></s:Envelope>";
        PRESET5 = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><ExecuteScript xmlns=\"urn:schemas-pelco-com:service:ScriptControl:1\"><scriptName>PRESET5</scriptName></ExecuteScript></s:Body></s:Envelope>";
        PRESET6 = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><ExecuteScript xmlns=\"urn:schemas-pelco-com:service:ScriptControl:1\"><scriptName>PRESET6</scriptName></ExecuteScript></s:Body></s:Envelope>";
        PRESET7 = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><ExecuteScript xmlns=\"urn:schemas-pelco-com:service:ScriptControl:1\"><scriptName>PRESET7</scriptName></ExecuteScript></s:Body></s:Envelope>";
        PRESET8 = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><ExecuteScript xmlns=\"urn:schemas-pelco-com:service:ScriptControl:1\"><scriptName>PRESET8</scriptName></ExecuteScript></s:Body></s:Envelope>";

        // FOCUSPLUS sends nearFar 1 and FOCUSMINUS sends nearFar 2. LIGHTON and LIGHTOFF drive the
        // Iris element (2 and 1) through the LensControl service.
        FOCUSPLUS = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns1=\"urn:schemas-pelco-com:service:LensControl:1\"><s:Body><ns1:Focus><nearFar>1</nearFar></ns1:Focus></s:Body></s:Envelope>";
        FOCUSMINUS = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns1=\"urn:schemas-pelco-com:service:LensControl:1\"><s:Body><ns1:Focus><nearFar>2</nearFar></ns1:Focus></s:Body></s:Envelope>";
        LIGHTON = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns1=\"urn:schemas-pelco-com:service:LensControl:1\"><s:Body><ns1:Iris><openClose>2</openClose></ns1:Iris></s:Body></s:Envelope>";
        LIGHTOFF = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns1=\"urn:schemas-pelco-com:service:LensControl:1\"><s:Body><ns1:Iris><openClose>1</openClose></ns1:Iris></s:Body></s:Envelope>";
    }


    @Override
    public void PAN_LEFT() {
        // The start and stop run on two independent threads started back to back. Only the
        // one-second sleep in do_control_no_toast puts the stop after the move.
        do_control(command_pan, "Pan Left", LEFT);
        do_control_no_toast(command_pan, stop_pan);
    }

    @Override
    public void PAN_RIGHT() {
        do_control(command_pan, "Pan Right", RIGHT);
        do_control_no_toast(command_pan, stop_pan);
    }

    @Override
    public void PAN_DOWN() {
        do_control(command_pan, "Tilt Down", DOWN);
        do_control_no_toast(command_pan, stop_pan);
    }

    @Override
    public void PAN_UP() {
        do_control(command_pan, "Tilt Up", UP);
        do_control_no_toast(command_pan, stop_pan);
    }

    @Override
    public void DO_ZOOM_IN() {
        do_control(command_zoom_focus, "Zoom In", ZOOMIN);
        do_control_no_toast(command_zoom_focus, stop_zoom);
    }

    @Override
    public void DO_ZOOM_OUT() {
        do_control(command_zoom_focus, "Zoom Out", ZOOMOUT);
        do_control_no_toast(command_zoom_focus, stop_zoom);
    }

    @Override
    public void DO_FOCUS_PLUS() {
        // "Focus Near" sends FOCUSMINUS (nearFar 2), while DO_FOCUS_MINUS sends FOCUSPLUS (nearFar
        // 1) as "Focus Far". The toast label matches the envelope sent, not the method name.
        do_control(command_zoom_focus, "Focus Near", FOCUSMINUS);
        do_control_no_toast(command_zoom_focus, stop_focus);
    }

    @Override
    public void DO_FOCUS_MINUS() {
        do_control(command_zoom_focus, "Focus Far", FOCUSPLUS);
        do_control_no_toast(command_zoom_focus, stop_focus);
    }

    @Override
    public void GO_HOME() {
        // No stop follows, unlike the continuous actions.
        do_control(command_script, "HOME", HOME);
    }

    @Override
    public void GO_PRESET_1() {
        do_control(command_script, "Preset 1", PRESET1);
    }

    @Override
    public void GO_PRESET_2() {
        do_control(command_script, "Preset 2", PRESET2);
    }

    @Override
    public void GO_PRESET_3() {
        do_control(command_script, "Preset 3", PRESET3);
    }

    @Override
    public void GO_PRESET_4() {
        do_control(command_script, "Preset 4", PRESET4);
    }

    @Override
    public void GO_PRESET_5() {
        do_control(command_script, "Preset 5", PRESET5);
    }

    @Override
    public void GO_PRESET_6() {
        do_control(command_script, "Preset 6", PRESET6);
    }

    @Override
    public void GO_PRESET_7() {
        do_control(command_script, "Preset 7", PRESET7);
    }

    @Override
    public void GO_PRESET_8() {
        do_control(command_script, "Preset 8", PRESET8);
    }


    @Override
    public void TURN_LIGHT_ON() {
        // The iris command goes through the lens path and is followed by stop_light after the same
        // one-second delay.
        do_control(command_zoom_focus, "Light On", LIGHTON);
        do_control_no_toast(command_zoom_focus, stop_light);
    }

    @Override
    public void TURN_LIGHT_OFF() {
        do_control(command_zoom_focus, "Light Off", LIGHTOFF);
        do_control_no_toast(command_zoom_focus, stop_light);
    }

    /**
     * Posts data_post to control on a new thread. A handler message (what = RESULT_CONTROL, key "message")
     * carrying command_name is only built after an HTTP response arrives.
     */
    public void do_control(String control, String command_name, String data_post)
    {
        // The URL is built from camera fields. For example, URL U with PORT 80 and control
        // "control/LensControl-1" gives U:80/control/LensControl-1.
        final String url = camera.URL + ":" + camera.PORT + "/" + control;
        Utils.Log("url", url);
        // A fresh thread per call keeps the blocking HTTP post off the caller, which on Android is
        // usually the UI thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String result = command_name;
                    HttpResponse res = NetworkUtils.send_posthttpclient(url, camera.USER,
                            camera.PASS, null, data_post);
                    int res_code = res.getStatusLine().getStatusCode();
                    Utils.Log("code", res_code + "");
                    // Only 401, 403, 404 and 5xx count as failure. Any other status, such as 200
                    // or 400, is reported as success.
                    if (res_code == 401 || res_code == 403 || res_code == 404
                            || res_code >= 500) {
                        result = result + " failed";
                    }
                    // A failed command is still posted with the suffix added. For example, a 404
                    // on "Zoom In" posts "Zoom In failed".
                    if (!result.equals(" failed")) {
                        // The message is sent to the handler, so the result is handled on the
                        // handler's thread rather than on this worker thread.
                        Message msgObj = handler.obtainMessage();
                        msgObj.what = Utils.RESULT_CONTROL;
                        Bundle data = new Bundle();
                        data.putString("message", result);
                        msgObj.setData(data);
                        handler.sendMessage(msgObj);
                    }

                } catch (IOException e) {
                    // Network and other exceptions are only logged. No handler message is sent, so
                    // the caller hears nothing in that case.
                    e.printStackTrace();
                    Utils.Log("111", "IOException");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    Utils.Log("111", "IllegalArgumentException");
                } catch (Exception e) {
                    Utils.Log("111", "Exception");
                }
            }
        };

        thread.start();
    }

    /**
     * Fire-and-forget post for the stop envelopes: it sends no handler message and only logs the
     * status code.
     */
    public void do_control_no_toast(String control, String data_post)
    {
        // The URL is built exactly as in do_control, so a stop reaches the same service path as
        // its start command.
        final String url = camera.URL + ":" + camera.PORT + "/" + control;
        Utils.Log("url", url);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Give the move command time to act before sending the stop
                    try {
                        // Both threads start at almost the same moment, so this delay is measured
                        // from the call, not from when the move's response arrives.
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        // An interrupted sleep is only logged, and the stop is still posted right
                        // away.
                        e1.printStackTrace();
                    }
                    HttpResponse res = NetworkUtils.send_posthttpclient(url, camera.USER,
                            camera.PASS, null, data_post);
                    int res_code = res.getStatusLine().getStatusCode();
                    Utils.Log("code", res_code + "");
                } catch (IOException e) {
                    e.printStackTrace();
                    Utils.Log("111", "IOException");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    Utils.Log("111", "IllegalArgumentException");
                } catch (Exception e) {
                    Utils.Log("111", "Exception");
                }
            }
        };

        thread.start();

    }
}
