/*
 * Opens the LWJGL display: it picks a mode of the requested size whose refresh rate is closest to
 * the requested one, then searches for a working pixel format by lowering anti-aliasing and
 * depth-buffer bits step by step. If nothing in that search works, it falls back on the default
 * format; any other failure shows an alert and ends the process.
 */
package engine2.opengl.display;

import java.util.List;

import org.lwjgl.Sys;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.PixelFormat;

public class DisplayModePicker {
	 public static final void initDisplay(int w, int h, int hz, boolean fullscreen) {
		  // No anti-aliasing and at most 16 depth bits, so only 16 and 8 bit depth buffers are
		  // tried.
		  initDisplay(w, h, hz, 0, 16, fullscreen);
	 }

	 public static final void initCurrentDisplay(int aaMax, int dbMax, boolean fullscreen) {
		  int w = Display.getDisplayMode().getWidth();
		  int h = Display.getDisplayMode().getHeight();
		  int f = Display.getDisplayMode().getFrequency();
		  initDisplay(w, h, f, aaMax, dbMax, fullscreen);
	 }

	 public static final void initDisplay(int w, int h, int hz, int aaMax, int dbMax, boolean fullscreen) {
		  try {
				System.out.println("Requested DisplayMode: " + w + " x " + h + " @" + hz + "Hz");

				DisplayReso reso = new DisplayReso(w, h);
				List<DisplayMode> modes = DisplayModeUtil.getDisplayModesForResolution(reso);
				for (DisplayMode mode : modes) {
					 System.out.println("Found DisplayMode: " + mode);
				}

				DisplayMode selectedMode = DisplayModeUtil.getBestFrequency(modes, hz);
				System.out.println("Selected DisplayMode: " + selectedMode);
				// In a window, a plain mode of the requested size is used when no listed mode
				// matches.
				if (!fullscreen && (selectedMode == null)) {
					 selectedMode = new DisplayMode(w, h);
				}

				Display.setDisplayMode(selectedMode);
				Display.setFullscreen(fullscreen);

				// try decreasing anti-aliasing and depth-buffer settings until a pixel format works
				boolean success = false;
				// With aaMax 2 and dbMax 24 the order is (2,24), (2,16), (2,8), (1,24) ... (0,8);
				// a dbMax below 8 tries nothing and goes straight to the default format.
				for (int aa = aaMax; aa >= 0; aa--) {
					 for (int d = dbMax; d >= 8; d -= 8) {
						  // A failed create throws, and the empty catch moves on to the next
						  // combination.
						  try {
								PixelFormat pf = new PixelFormat(24, 0, d, 8, aa);
								Display.create(pf);

								String fsaa = pf.getSamples() + "xFSAA";
								String dpbf = pf.getDepthBits() + "bit depth";
								String bpp = pf.getBitsPerPixel() + "bpp";

								System.out.println("Using custom pixelformat: " + fsaa + ", " + dpbf + ", " + bpp);

								success = true;
								break;
						  }
						  catch (Exception exc) {
						  }
					 }
					 // The break above only leaves the depth loop, so this flag ends the
					 // anti-aliasing loop.
					 if (success) {
						  break;
					 }
				}

				if (!success) {
					 System.out.println("Falling back on default pixel-format.");
					 Display.create();
				}
		  }
		  catch (Exception exc) {
				exc.printStackTrace();
				Sys.alert("Fatal error", "Failed to create OpenGL display.\n\nReason:\n " + exc.getMessage());
				System.exit(0);
		  }
	 }
}
