package talbevan.com.ipcam.DVRMobilePort;

/** Thrown when a camera's image stream cannot be set up. */
public class SocketException extends Exception {
	private static final long serialVersionUID = 1L;
}
