/*
 * Stand-in for an IP camera (a device, not rebuilt here). JDK only:
 *   java stubs/StandInCamera.java PORT USER PASS
 * serves HTTP on 127.0.0.1:PORT and HTTPS (self-signed, made with the JDK's keytool, served by the
 * JDK's own TLS whatever provider the host installs) on PORT+1.
 * It answers the image paths of the shipped models with a generated JPEG that changes per frame,
 * takes their control paths (GET or POST, SOAP bodies included), prints every request it gets,
 * answers 401 to wrong credentials and 404 to any other path. Tests start it in-process on port 0.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInCamera {
	static final List<String> IMAGE_PATHS = Arrays.asList("/snapshot.jpg", "/cgi-bin/snapshot.cgi", "/jpeg",
			"/axis-cgi/jpg/image.cgi", "/snapshot.cgi", "/SnapshotJPEG");
	static final List<String> CONTROL_PATHS = Arrays.asList("/control/ScriptControl-1", "/control/PositioningControl-1", "/control/LensControl-1",
			"/axis-cgi/com/ptz.cgi", "/decoder_control.cgi");

	/** Every request as "METHOD path?query body", in the order they came. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final String authorization;
	private final HttpServer http;
	private final HttpsServer https;
	private int frame;

	public StandInCamera(int port, String user, String pass) throws Exception {
		System.setProperty("java.awt.headless", "true");
		authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + pass).getBytes(StandardCharsets.UTF_8));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port == 0 ? 0 : port + 1), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", this::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int httpsPort() {
		return https.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	private static SSLContext selfSigned() throws Exception {
		File store = File.createTempFile("standin", ".p12");
		store.delete();
		char[] secret = "standin".toCharArray();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "standin", "-alias", "camera",
				"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1", "-validity", "3650")
				.redirectErrorStream(true).start();
		keytool.getInputStream().readAllBytes();
		keytool.waitFor();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			keys.load(in, secret);
		}
		store.delete();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(keys, secret);
		SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String line = exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body);
		System.out.println(line);
		requests.add(line);
		String path = exchange.getRequestURI().getPath();
		int code = 200;
		byte[] out = "OK".getBytes(StandardCharsets.UTF_8);
		if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"camera\"");
			code = 401;
		} else if (IMAGE_PATHS.contains(path)) {
			exchange.getResponseHeaders().add("Content-Type", "image/jpeg");
			out = jpeg();
		} else if (!CONTROL_PATHS.contains(path)) {
			code = 404;
		}
		if (code != 200) out = ("Error " + code).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	/** A 320x240 frame whose colour and bar move with each frame. */
	private synchronized byte[] jpeg() throws IOException {
		int n = frame++;
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((n % 12) / 12f, 0.6f, 0.8f));
		g.fillRect(0, 0, 320, 240);
		g.setColor(Color.WHITE);
		g.fillRect((n * 16) % 320, 200, 16, 40);
		g.drawString("frame " + n, 10, 20);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", bytes);
		return bytes.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		StandInCamera camera = new StandInCamera(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("Stand-in camera: http://127.0.0.1:" + camera.httpPort() + " and https://127.0.0.1:"
				+ camera.httpsPort() + ", user " + args[1]);
	}
}
