/*
 * Checks that GraphicsGL.glColor takes red, green and blue from the low three bytes of an int,
 * ignores the top byte and sets alpha to 1.
 */
package engine2.opengl.highlevel;

import static org.junit.Assert.*;

import engine2.opengl.GLTestDisplay;

import java.nio.FloatBuffer;

import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class GraphicsGLTest {

    @Test
    public void glColorTakesRGBAndIgnoresTopByte() throws Exception {
        GLTestDisplay.ensure();
        GraphicsGL.glColor(0x12336699);
        final FloatBuffer c = BufferUtils.createFloatBuffer(16);
        // GL_CURRENT_COLOR fills the first four floats with red, green, blue and alpha.
        GL11.glGetFloat(GL11.GL_CURRENT_COLOR, c);
        // Each channel is its byte over 255, for example 0x33 gives 0.2.
        assertArrayEquals(new float[] { 0x33 / 255f, 0x66 / 255f, 0x99 / 255f, 1 },
                new float[] { c.get(0), c.get(1), c.get(2), c.get(3) }, 1e-3f);
    }
}
