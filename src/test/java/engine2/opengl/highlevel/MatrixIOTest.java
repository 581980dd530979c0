/*
 * Checks that MatrixIO.create2DMatrix maps pixel corners to the clip-space corners, with y
 * pointing down or up depending on the flag.
 */
package engine2.opengl.highlevel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MatrixIOTest {

	/** m is column-major, as uploaded to OpenGL */
	private static void assertMaps(float[] m, float x, float y, float clipX, float clipY) {
		// Indices 0 and 4 hold column 0 and column 1 of row 0, and index 12 holds the x
		// translation.
		assertEquals(clipX, m[0] * x + m[4] * y + m[12], 1e-6f);
		assertEquals(clipY, m[1] * x + m[5] * y + m[13], 1e-6f);
		// The w row must give 1, so there is no perspective divide.
		assertEquals(1, m[3] * x + m[7] * y + m[15], 1e-6f);
	}

	@Test
	public void create2DMatrixMapsCornersToClipSpace() {
		float[] down = MatrixIO.create2DMatrix(800, 600, 10, false);
		assertMaps(down, 0, 0, -1, 1);
		assertMaps(down, 800, 600, 1, -1);
		float[] up = MatrixIO.create2DMatrix(800, 600, 10, true);
		assertMaps(up, 0, 0, -1, -1);
		assertMaps(up, 800, 600, 1, 1);
		// With y up, 400 / 800 * 2 - 1 = 0 and 150 / 600 * 2 - 1 = -0.5.
		assertMaps(up, 400, 150, 0, -0.5f);
	}
}
