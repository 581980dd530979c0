package quarovan.io;

import java.io.InputStream;

public class Resources {
	/**
	 * A resource on the class path, such as "res/tank.png"; null when it is missing.
	 */
	public static InputStream fetchStream(String path) {
		// The path is relative to the class path root and takes no leading '/'.
		return Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
	}
}
