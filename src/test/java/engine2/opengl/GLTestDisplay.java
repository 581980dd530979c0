package engine2.opengl;

import engine2.opengl.display.DisplayModePicker;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;

/**
 * LWJGL allows one Display per JVM and surefire runs all test classes in one JVM, so every GL
 * test shares the Display made here (needs DISPLAY, e.g. Xvfb).
 */
public class GLTestDisplay {

	/**
	 * Every GL test draws into and reads pixels from a window of this size.
	 */
	public static final int W = 256, H = 256;
	// more depth bits than Mesa offers, so DisplayModePicker has to fall back
	public static final int DEPTH_MAX = 40;

	/**
	 * Only the first call creates the Display; later calls inherit whatever GL state earlier tests
	 * left.
	 */
	public static void ensure() throws LWJGLException {
		if (!Display.isCreated()) {
			DisplayModePicker.initDisplay(W, H, 60, 0, DEPTH_MAX, false);
		}
	}
}
