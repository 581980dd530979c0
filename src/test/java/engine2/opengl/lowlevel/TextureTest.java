/*
 * Checks Texture's refusals: binding while texturing is off on the unit, sizes that are not a
 * power of two, buffers of the wrong size for the format, and any use of a level that was never
 * defined.
 */
package engine2.opengl.lowlevel;

import static org.junit.Assert.assertThrows;

import engine2.opengl.GLTestDisplay;

import org.junit.Test;
import org.lwjgl.BufferUtils;

public class TextureTest {

	@Test
	public void bindRefusedOnDisabledUnit() throws Exception {
		GLTestDisplay.ensure();
		Texture.texEnabled(true);
		Texture tex = new Texture();
		// Texturing is switched off only after the texture exists, so it is bind that meets the
		// refusal.
		Texture.texEnabled(false);
		try {
			assertThrows(IllegalStateException.class, tex::bind);
		} finally {
			// Turns texturing back on, then disposes the texture.
			Texture.texEnabled(true);
			tex.dispose();
		}
	}

	@Test
	public void refusesBadSizesBuffersAndUndefinedLevels() throws Exception {
		GLTestDisplay.ensure();
		Texture.texEnabled(true);
		Texture tex = new Texture();
		// Width 6 is not a power of two.
		assertThrows(IllegalArgumentException.class, () -> tex.setData(0, 6, 4, TextureFormat.RGB));
		// A 2x2 RGBA level needs 16 bytes, and only 15 are given.
		assertThrows(IllegalArgumentException.class, () -> tex.setData(BufferUtils.createByteBuffer(15), 0, 2, 2, TextureFormat.RGBA));
		// the refused calls defined no level
		assertThrows(IllegalArgumentException.class, () -> tex.getWidth(0));

		tex.setData(0, 4, 4, TextureFormat.RGBA);
		// a buffer sized for RGB does not fit the RGBA level
		assertThrows(IllegalArgumentException.class, () -> tex.replaceData(BufferUtils.createByteBuffer(4 * 4 * 3), 0));
		// A 4x4 region at x offset 1 runs to x 5, past the 4-wide level 0.
		assertThrows(IllegalArgumentException.class, () -> tex.replaceData(BufferUtils.createByteBuffer(4 * 4 * 4), 0, 1, 0, 4, 4));
		assertThrows(IllegalArgumentException.class, () -> tex.getHeight(1));
		assertThrows(IllegalArgumentException.class, () -> tex.getData(1, BufferUtils.createByteBuffer(64)));
		// The 4 bytes fit a 1x1 RGBA region, so the refusal comes from level 1 never being
		// defined.
		assertThrows(IllegalArgumentException.class, () -> tex.replaceData(BufferUtils.createByteBuffer(4), 1, 0, 0, 1, 1));
		tex.dispose();
	}
}
