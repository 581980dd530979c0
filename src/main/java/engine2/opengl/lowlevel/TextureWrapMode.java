/*
 * Maps each wrap mode to the GL enum that Texture sets on both axes.
 */
package engine2.opengl.lowlevel;

import org.lwjgl.opengl.GL11;

public enum TextureWrapMode {

    REPEAT(GL11.GL_REPEAT),
    CLAMP(GL11.GL_CLAMP);

    final int glEnum;

    private TextureWrapMode(int glEnum) {
        this.glEnum = glEnum;
    }
}
