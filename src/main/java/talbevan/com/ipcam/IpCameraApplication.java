/*
 * Stores the application context in Utils and initialises Utils with fixed arguments at process
 * start, with debug mode off.
 */
package talbevan.com.ipcam;

import android.app.Application;

import talbevan.com.ipcam.ultil.Utils;

public class IpCameraApplication extends Application{
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Utils.context = getApplicationContext();
		Utils.Init_App(6, 159,"YOUR_BASE64_ENCODED_PUBLIC_KEY");
		
		Utils.DEBUG_MODE = false;
		
		
	}

}
