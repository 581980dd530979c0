/*
 * Checks ColorHSL.toColor at the ends of hue and lightness, and with saturation 0.
 */
package quarovan.misc;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

public class ColorHSLTest {
	@Test
	public void endsOfHueAndLightness() {
		// Hue 0 and hue 1 both give red, so hue wraps around; lightness 0 and 1 give black and
		// white whatever the hue.
		assertEquals(Color.RED, ColorHSL.toColor(0, 1, 0.5f));
		assertEquals(Color.RED, ColorHSL.toColor(1, 1, 0.5f));
		assertEquals(Color.GREEN, ColorHSL.toColor(1 / 3f, 1, 0.5f));
		assertEquals(Color.BLUE, ColorHSL.toColor(2 / 3f, 1, 0.5f));
		assertEquals(Color.BLACK, ColorHSL.toColor(0.6f, 1, 0));
		assertEquals(Color.WHITE, ColorHSL.toColor(0.6f, 1, 1));
		// Saturation 0 gives grey, and lightness 0.5 comes out as 128 in each channel.
		assertEquals(new Color(128, 128, 128), ColorHSL.toColor(0.6f, 0, 0.5f));
	}
}
