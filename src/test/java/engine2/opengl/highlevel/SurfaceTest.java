/*
 * Draws a red quad into an 8x8 texture through a Surface and reads the texture back. It checks
 * that exactly the covered texels turned red and that unbinding restored the window viewport.
 */
package engine2.opengl.highlevel;

import static org.junit.Assert.*;
import static org.lwjgl.opengl.GL11.*;

import engine2.opengl.GLTestDisplay;
import engine2.opengl.display.DisplayLoop;
import engine2.opengl.lowlevel.Texture;
import engine2.opengl.lowlevel.TextureFormat;
import engine2.opengl.lowlevel.Viewport;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.lwjgl.BufferUtils;

public class SurfaceTest {

	@Test
	public void quadDrawnIntoSurfaceLandsInTheTexture() throws Exception {
		GLTestDisplay.ensure();
		Viewport.set(0, 0, GLTestDisplay.W, GLTestDisplay.H);
		// TextureTest shows that Texture refuses to bind on a unit with texturing off, so
		// texturing is switched on before the texture is made and filled.
		Texture.texEnabled(true);
		Texture tex = new Texture();
		// A zeroed buffer starts every texel black.
		tex.setData(BufferUtils.createByteBuffer(8 * 8 * 3), 0, 8, 8, TextureFormat.RGB);
		Surface surface = new Surface(tex);

		// as DisplayLoop adds its dots: one unit is one texel
		surface.bind();
		// Only depth is cleared; the colour is already black from the zeroed texture data.
		glClear(GL_DEPTH_BUFFER_BIT);
		glMatrixMode(GL_PROJECTION);
		// With y up, row 0 of the projection is the bottom row of the texture, and one unit spans
		// one texel.
		MatrixIO.upload(MatrixIO.create2DMatrix(8, 8, 10, true));
		glMatrixMode(GL_MODELVIEW);
		glLoadIdentity();
		// Texturing is off, so the quad takes the flat red glColor.
		Texture.texEnabled(false);
		glColor3f(1, 0, 0);
		// Texels x 5 and 6 in row 2 are expected, so the quad covers 2 by 1 units from (5, 2).
		DisplayLoop.drawQuad(5, 2, 2, 1);
		surface.unbind();
		// Unbinding must put back the 256-wide viewport set before the Surface was bound.
		assertEquals(GLTestDisplay.W, Viewport.getW());

		Texture.texEnabled(true);
		ByteBuffer bb = BufferUtils.createByteBuffer(8 * 8 * 3);
		tex.getData(0, bb);
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++) {
				boolean dot = y == 2 && (x == 5 || x == 6);
				int i = (y * 8 + x) * 3;
				// Red is 255 only on the two covered texels, and green is 0 on every texel.
				assertEquals(x + "," + y, dot ? 255 : 0, bb.get(i) & 0xFF);
				assertEquals(x + "," + y, 0, bb.get(i + 1) & 0xFF);
			}
		surface.delete();
		tex.dispose();
	}
}
