/*
 * Sends authenticated requests to the cameras in two ways: an Apache HttpClient POST through the
 * shared httpclient field, and HttpURLConnection objects set up with the POST method and a Basic
 * credentials header for the caller to complete. Both carry the header built by authorization().
 * trust_https() replaces httpclient and the HttpsURLConnection defaults together, so it must run
 * before the requests it should affect; until then send_posthttpclient uses the client from
 * HttpClients.createDefault().
 */
package talbevan.com.ipcam.ultil;

import android.util.Base64;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.protocol.HttpContext;

/**
 * HTTP to the cameras. IP cameras use self-signed certificates, so after trust_https() HTTPS to
 * them accepts any certificate and host name.
 */
public class NetworkUtils {
	/**
	 * Replaced by trust_https(); every send_posthttpclient call goes through whichever client is
	 * here at the time.
	 */
	private static CloseableHttpClient httpclient = HttpClients.createDefault();

	public static void trust_https() {
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			} }, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(NoopHostnameVerifier.INSTANCE);
			// The new client is built on the same sc as the HttpsURLConnection defaults set just
			// above, so both request paths accept the same certificates.
			httpclient = HttpClients.custom().setSSLContext(sc).setSSLHostnameVerifier(NoopHostnameVerifier.INSTANCE).build();
		} catch (Exception e) {
			// On failure the previous client and defaults stay in place; the exception is only
			// printed.
			e.printStackTrace();
		}
	}

	public static String authorization(String user, String pass) {
		// NO_WRAP keeps the encoded value on one line, as a header value needs; for example
		// admin/admin gives "Basic YWRtaW46YWRtaW4=".
		return "Basic " + Base64.encodeToString((user + ":" + pass).getBytes(), Base64.NO_WRAP);
	}

	/** Posts body (none when null) with the credentials; the response's body is read in full. */
	public static HttpResponse send_posthttpclient(String url, String user, String pass, HttpContext context, String body)
			throws IOException {
		HttpPost post = new HttpPost(url);
		post.setHeader("Authorization", authorization(user, pass));
		if (body != null) post.setEntity(new StringEntity(body, ContentType.TEXT_XML));
		CloseableHttpResponse res = httpclient.execute(post, context);
		// The entity is copied into memory before close(), so the returned, already closed
		// response still has a readable body.
		if (res.getEntity() != null) res.setEntity(new BufferedHttpEntity(res.getEntity()));
		res.close();
		return res;
	}

	public static HttpResponse send_posthttpclient(String url, String user, String pass, HttpContext context)
			throws IOException {
		return send_posthttpclient(url, user, pass, context, null);
	}

	/**
	 * Only sets up the connection; nothing goes out until the caller writes a body, connects or
	 * reads the response.
	 */
	public static HttpURLConnection send_postCommandHttpURL(String url, String user, String pass) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod("POST");
		con.setRequestProperty("Authorization", authorization(user, pass));
		return con;
	}

	public static HttpsURLConnection send_postCommandHttpsURL(String url, String user, String pass) throws IOException {
		// The url must use https, otherwise this cast throws ClassCastException.
		return (HttpsURLConnection) send_postCommandHttpURL(url, user, pass);
	}
}
