/*
 * Reuses the move commands inherited from FoscamMjpegControl and follows each one with a
 * separately sent stop request, using the matching private STOP_* path and the inherited
 * do_control_no_toast.
 */
package talbevan.com.camera_control;

import android.os.Handler;

import talbevan.com.ipcam.ultil.Utils;

public class _7LinkPX_3688_675Control extends FoscamMjpegControl {


    /**
     * Each STOP_* path is used only by the override for its own direction or zoom step.
     */
    private String STOP_LEFT = "decoder_control.cgi?command=5";

    private String STOP_RIGHT = "decoder_control.cgi?command=7";

    private String STOP_UP = "decoder_control.cgi?command=1";

    private String STOP_DOWN = "decoder_control.cgi?command=3";

    private String STOP_ZOOM_IN = "decoder_control.cgi?command=17";

    private String STOP_ZOOM_OUT = "decoder_control.cgi?command=19";

    public _7LinkPX_3688_675Control(CameraInfo camera, Handler handler) {
        super(camera, handler);
    }

    @Override
    public void PAN_LEFT() {
        super.PAN_LEFT();
        Utils.Log("PAN_LEFT", "PAN_LEFT");
        do_control_no_toast(STOP_LEFT);
    }


    @Override
    public void PAN_RIGHT() {
        super.PAN_RIGHT();
        do_control_no_toast(STOP_RIGHT);
    }

    @Override
    public void PAN_UP() {
        super.PAN_UP();
        do_control_no_toast(STOP_UP);
    }


    @Override
    public void PAN_DOWN() {
        super.PAN_DOWN();
        do_control_no_toast(STOP_DOWN);
    }

    @Override
    public void DO_ZOOM_IN() {
        super.DO_ZOOM_IN();
        do_control_no_toast(STOP_ZOOM_IN);
    }


    @Override
    public void DO_STOP_ZOOM() {
        DO_ZOOM_OUT();
        do_control_no_toast(STOP_ZOOM_OUT);
    }
}
