/*
 * Checks on the shared test Display that DisplayModePicker falls back to a window of the asked
 * width with fewer depth bits than asked. It then tests DisplayModeUtil: its choice of refresh
 * rate, with depth breaking ties, and its listing of resolutions.
 */
package engine2.opengl.display;

import static org.junit.Assert.*;

import engine2.opengl.GLTestDisplay;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

public class DisplayModePickerTest {

	/**
	 * The four-int DisplayMode constructor is reached by reflection to build 640x480 modes with a
	 * chosen depth and refresh rate.
	 */
	private static DisplayMode mode(int bpp, int freq) throws Exception {
		Constructor<DisplayMode> c = DisplayMode.class.getDeclaredConstructor(int.class, int.class, int.class, int.class);
		c.setAccessible(true);
		return c.newInstance(640, 480, bpp, freq);
	}

	@Test
	public void initDisplayFallsBackToAWindowAndAWeakerPixelFormat() throws Exception {
		// GLTestDisplay asks DisplayModePicker for a size Xvfb does not list and for more depth
		// bits than Mesa offers
		GLTestDisplay.ensure();
		assertTrue(Display.isCreated());
		assertEquals(GLTestDisplay.W, Display.getDisplayMode().getWidth());
		int depth = GL11.glGetInteger(GL11.GL_DEPTH_BITS);
		// At least 8 bits shows a real depth buffer exists, and fewer than the asked 40 shows a
		// weaker format was accepted.
		assertTrue("depth " + depth, depth >= 8 && depth < GLTestDisplay.DEPTH_MAX);
	}

	@Test
	public void getBestFrequencyPicksNearestThenDeeper() throws Exception {
		DisplayMode m60 = mode(16, 60), m75 = mode(16, 75), m85 = mode(16, 85), m85deep = mode(32, 85);
		// 72 is 3 from 75, 12 from 60 and 13 from 85, so the 75 mode wins.
		assertSame(m75, DisplayModeUtil.getBestFrequency(Arrays.asList(m60, m75, m85), 72));
		// Without a target rate the 85 mode is expected, even though it is not last in the list.
		assertSame(m85, DisplayModeUtil.getBestFrequency(Arrays.asList(m60, m85, m75)));
		// 75 and 85 are both 5 away from 80: the higher depth wins in either order
		assertSame(m85deep, DisplayModeUtil.getBestFrequency(Arrays.asList(m75, m85deep), 80));
		assertSame(m85deep, DisplayModeUtil.getBestFrequency(Arrays.asList(m85deep, m75), 80));
		// An empty list gives null.
		assertNull(DisplayModeUtil.getBestFrequency(Collections.<DisplayMode> emptyList(), 60));
	}

	@Test
	public void resolutionsAreUniqueAndLargestFirst() throws Exception {
		List<DisplayReso> all = DisplayModeUtil.getDisplayResolutions(640, 480);
		assertFalse(all.isEmpty());
		for (int i = 1; i < all.size(); i++) {
			DisplayReso a = all.get(i - 1), b = all.get(i);
			// Width descends, then height descends; the strict comparison also proves there are no
			// duplicates.
			assertTrue(a + " before " + b, a.getWidth() > b.getWidth() || a.getWidth() == b.getWidth() && a.getHeight() > b.getHeight());
		}
		for (DisplayReso reso : all)
			assertFalse(DisplayModeUtil.getDisplayModesForResolution(reso).isEmpty());
		// A minimum width one past the widest listed resolution leaves nothing.
		assertTrue(DisplayModeUtil.getDisplayResolutions(all.get(0).getWidth() + 1, 0).isEmpty());
	}
}
