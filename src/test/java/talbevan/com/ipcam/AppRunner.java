package talbevan.com.ipcam;

import javax.net.ssl.SSLContext;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with Apache HttpClient 4.5 kept out of the sandbox (android-all has stale copies).
 * The stand-in camera's TLS is the JDK's: its EC groups are set up before Robolectric installs
 * Conscrypt, which cannot describe all of them.
 */
public class AppRunner extends RobolectricTestRunner {
	static {
		try {
			SSLContext.getDefault().createSSLEngine();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
	}
}
