/*
 * Checks that Viewport.push sets a new viewport and pop restores the one it replaced, and that
 * Viewport's getters and GL's GL_VIEWPORT agree at each step.
 */
package engine2.opengl.lowlevel;

import static org.junit.Assert.assertArrayEquals;

import engine2.opengl.GLTestDisplay;

import java.nio.IntBuffer;

import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class ViewportTest {

	private static void assertViewport(int... xywh) {
		IntBuffer gl = BufferUtils.createIntBuffer(16);
		// GL_VIEWPORT fills the first four ints with x, y, width and height.
		GL11.glGetInteger(GL11.GL_VIEWPORT, gl);
		assertArrayEquals(xywh, new int[] { Viewport.getX(), Viewport.getY(), Viewport.getW(), Viewport.getH() });
		assertArrayEquals(xywh, new int[] { gl.get(0), gl.get(1), gl.get(2), gl.get(3) });
	}

	@Test
	public void popRestoresWhatEachPushReplaced() throws Exception {
		GLTestDisplay.ensure();
		Viewport.set(0, 0, 100, 80);
		Viewport.push(1, 2, 30, 40);
		Viewport.push(5, 6, 7, 8);
		assertViewport(5, 6, 7, 8);
		Viewport.pop();
		assertViewport(1, 2, 30, 40);
		Viewport.pop();
		assertViewport(0, 0, 100, 80);
	}
}
