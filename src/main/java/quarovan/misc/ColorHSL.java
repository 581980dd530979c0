/*
 * Converts hue, saturation and lightness to an AWT colour using the standard HSL formula, with
 * red, green and blue sampled at hue offsets of a third.
 */
package quarovan.misc;

import java.awt.Color;

public class ColorHSL {
	/**
	 * Hue, saturation and lightness, each 0..1; hue 0 and 1 are both red.
	 */
	public static Color toColor(float h, float s, float l) {
		// q and p are a channel's highest and lowest value; for example, l 0.5 and s 1 give q 1
		// and p 0.
		float q = l < 0.5f ? l * (1 + s) : l + s - l * s;
		float p = 2 * l - q;

		return new Color(channel(p, q, h + 1 / 3f), channel(p, q, h), channel(p, q, h - 1 / 3f));
	}

	private static int channel(float p, float q, float t) {
		// One wrap is enough, because h in 0..1 plus or minus a third stays within -1/3..4/3.
		if (t < 0)
			t += 1;
		if (t > 1)
			t -= 1;

		float v;
		if (t < 1 / 6f)
			v = p + (q - p) * 6 * t;
		else if (t < 1 / 2f)
			v = q;
		else if (t < 2 / 3f)
			v = p + (q - p) * (2 / 3f - t) * 6;
		else
			v = p;

		return Math.round(v * 255);
	}
}
