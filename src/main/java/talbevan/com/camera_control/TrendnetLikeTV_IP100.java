/*
 * Sends a camera control request on a background thread and reports the result to the shared
 * handler as a RESULT_CONTROL message. do_control first tries a URL connection, over HTTPS or HTTP
 * depending on camera.USE_HTTPS. A 401 response or any exception hands the same control to
 * do_control2, which posts again through the HTTP client on another thread and makes no further
 * retry.
 */
package talbevan.com.camera_control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import talbevan.com.ipcam.ultil.NetworkUtils;
import talbevan.com.ipcam.ultil.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;

public class TrendnetLikeTV_IP100 extends CameraControl {


    private static final long serialVersionUID = 7048541981607225710L;

    public TrendnetLikeTV_IP100(CameraInfo camera, Handler handler) {
        super(camera, handler);
    }

    @Override
    public void do_control(String control, String command_name) {

        final String url = camera.URL + ":" + camera.PORT + "/" + control;

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String result = command_name;
                    // Only the value 1 selects HTTPS; any other value takes the plain HTTP branch.
                    if (camera.USE_HTTPS == 1) {
                        HttpsURLConnection con = NetworkUtils.send_postCommandHttpsURL(url, camera.USER, camera.PASS);
                        int response_code = con.getResponseCode();
                        // Only the status code is used. The connection is closed without reading
                        // the body.
                        con.disconnect();
                        // On 401 retry through the HTTP client
                        if (response_code == 401) {
                            // The return skips this thread's message, so a 401 is reported once,
                            // by do_control2.
                            do_control2(control, command_name);
                            return;
                        } else if (response_code == 403 || response_code == 404 || response_code >= 500) {
                            result = result + " failed";
                        }
                        Utils.Log("res1", response_code + "");
                    } else {
                        HttpURLConnection con = NetworkUtils.send_postCommandHttpURL(url, camera.USER, camera.PASS);
                        int response_code = con.getResponseCode();
                        con.disconnect();
                        if (response_code == 401) {
                            do_control2(control, command_name);
                            return;
                        } else if (response_code == 403 || response_code == 404 || response_code >= 500) {
                            result = result + " failed";
                        }
                        Utils.Log("res2", response_code + "");
                    }
                    // Failures are still posted with the suffix. For example, a 503 for command X
                    // posts "X failed".
                    if (!result.equals(" failed")) {
                        Message msgObj = handler.obtainMessage();
                        msgObj.what = Utils.RESULT_CONTROL;
                        Bundle data = new Bundle();
                        data.putString("message", result);
                        msgObj.setData(data);
                        handler.sendMessage(msgObj);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    Utils.Log("ccc", "IOException");
                    // Any exception, including an unreachable host, falls back to do_control2, so
                    // a failing camera gets two attempts per call.
                    do_control2(control, command_name);
                } catch (IllegalArgumentException e) {
                    Utils.Log("aaa", "IllegalArgumentException");
                    do_control2(control, command_name);
                } catch (Exception e) {
                    Utils.Log("bbbb", "Exception");
                    do_control2(control, command_name);
                }
            }
        };

        thread.start();
    }


    @Override
    public void do_control2(String control, String command_name) {
        final String url = camera.URL + ":" + camera.PORT + "/" + control;
        Utils.Log("url", url);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String result = command_name;
                    HttpResponse res = NetworkUtils.send_posthttpclient(url, camera.USER,
                            camera.PASS, null);
                    // Here 401 counts as failure and no retry follows, which caps each call at two
                    // requests.
                    int res_code = res.getStatusLine().getStatusCode();
                    Utils.Log("code", res_code + "");
                    if (res_code == 401 || res_code == 403 || res_code == 404
                            || res_code >= 500) {
                        result = result + " failed";
                    }
                    if (!result.equals(" failed")) {
                        Message msgObj = handler.obtainMessage();
                        msgObj.what = Utils.RESULT_CONTROL;
                        Bundle data = new Bundle();
                        data.putString("message", result);
                        msgObj.setData(data);
                        handler.sendMessage(msgObj);
                    }

                } catch (IOException e) {
                    // Exceptions in the fallback are only logged, and no handler message is sent.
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
