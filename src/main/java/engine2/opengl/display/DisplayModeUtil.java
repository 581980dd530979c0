/*
 * Queries the modes LWJGL reports as available and filters them, keeping only modes whose bits per
 * pixel match the current desktop mode when that value is nonzero. One method yields distinct
 * resolutions at or above a minimum size, sorted largest first; another returns every mode of one
 * exact resolution; getBestFrequency then chooses among such modes by refresh rate.
 */
package engine2.opengl.display;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

public class DisplayModeUtil {
	 public static final List<DisplayReso> getDisplayResolutions(int minW, int minH) throws LWJGLException {
		  DisplayMode[] modes = Display.getAvailableDisplayModes();

		  // unique resolutions, packed as (width << 16) | height
		  int[] uniqueReso = new int[modes.length];
		  int index = 0;

		  for (int i = 0; i < modes.length; i++) {
				int w = modes[i].getWidth();
				int h = modes[i].getHeight();
				int b = modes[i].getBitsPerPixel();

				if ((Display.getDisplayMode().getBitsPerPixel() != 0) && (b != Display.getDisplayMode().getBitsPerPixel())) {
					 continue;
				}
				else if ((w < minW) || (h < minH)) {
					 continue;
				}

				// Packing assumes width and height each fit in 16 bits; e.g. 1920 x 1080 packs to
				// 1920 * 65536 + 1080.
				int combined = (w << 16) | (h << 0);
				boolean alreadyFound = false;
				// Linear scan over the unique values found so far; index is both their count and
				// the next free slot.
				for (int k = 0; k < index; k++) {
					 if (combined == uniqueReso[k]) {
						  alreadyFound = true;
					 }
				}

				if (!alreadyFound) {
					 uniqueReso[index++] = combined;
				}
		  }

		  List<DisplayReso> matches = new ArrayList<>();
		  for (int i = 0; i < index; i++) {
				int w = ((uniqueReso[i] >> 16) & 0xffff);
				int h = ((uniqueReso[i] >> 0) & 0xffff);
				matches.add(new DisplayReso(w, h));
		  }

		  // Descending by width, then by height: 1920 x 1200 comes before 1920 x 1080, and both
		  // before 1280 x 1024.
		  Collections.sort(matches, new Comparator<DisplayReso>() {
				@Override
				public int compare(DisplayReso first, DisplayReso second) {
					 int w = (second.getWidth() - first.getWidth());
					 if (w != 0) {
						  return w;
					 }
					 int h = (second.getHeight() - first.getHeight());
					 if (h != 0) {
						  return h;
					 }
					 return 0;
				}
		  });

		  return matches;
	 }

	 public static final List<DisplayMode> getDisplayModesForResolution(DisplayReso reso) throws LWJGLException {
		  DisplayMode[] modes = Display.getAvailableDisplayModes();

		  List<DisplayMode> matches = new ArrayList<>();
		  for (int i = 0; i < modes.length; i++) {
				int mBPP = modes[i].getBitsPerPixel();
				int cBPP = Display.getDisplayMode().getBitsPerPixel();

				if ((cBPP != 0) && (mBPP != cBPP)) {
					 continue;
				}

				int mW = modes[i].getWidth();
				int rW = reso.getWidth();

				int mH = modes[i].getHeight();
				int rH = reso.getHeight();

				if ((mW != rW) || (mH != rH)) {
					 continue;
				}

				matches.add(modes[i]);
		  }

		  return matches;
	 }

	 public static final DisplayMode getBestFrequency(List<DisplayMode> modes) {
		  // Preferring Integer.MAX_VALUE makes the highest frequency the closest one.
		  return getBestFrequency(modes, Integer.MAX_VALUE);
	 }

	 /**
	  * Returns null for an empty list; otherwise the mode whose frequency is closest to preferred,
	  * with ties going to more bits per pixel and then to the earlier mode. E.g. preferred 85
	  * among 60 and 100 Hz picks 100, a difference of 15 against 25.
	  */
	 public static final DisplayMode getBestFrequency(List<DisplayMode> modes, int preferred) {
		  if (modes.isEmpty()) {
				return null;
		  }

		  DisplayMode selectedMode = null;
		  int minDiff = Integer.MAX_VALUE;

		  for (DisplayMode mode : modes) {
				int diff = Math.abs(preferred - mode.getFrequency());
				if (diff < minDiff) {
					 minDiff = diff;
					 selectedMode = mode;
				}

				// For a mode just chosen above, this compares it with itself and changes nothing;
				// it only acts on later modes that tie the best difference.
				if ((diff == minDiff) && (selectedMode == null || mode.getBitsPerPixel() > selectedMode.getBitsPerPixel())) {
					 selectedMode = mode;
				}
		  }

		  if (selectedMode == null) {
				selectedMode = Display.getDisplayMode();
		  }

		  return selectedMode;
	 }
}
