/*
 * Pairs GL minification and magnification filters; the mipmap variants use mipmapped minification
 * with plain magnification, since magnification never samples mipmaps.
 */
package engine2.opengl.lowlevel;

import org.lwjgl.opengl.GL11;

public enum TextureFilter {

    LINEAR(GL11.GL_LINEAR),
    NEAREST(GL11.GL_NEAREST),
    MIPMAP_LINEAR(GL11.GL_LINEAR_MIPMAP_LINEAR, GL11.GL_LINEAR),
    MIPMAP_NEAREST(GL11.GL_NEAREST_MIPMAP_NEAREST, GL11.GL_NEAREST);

    final int glMag;
    final int glMin;

    private TextureFilter(int glNormal) {
        this(glNormal, glNormal);
    }

    private TextureFilter(int glMin, int glMag) {
        this.glMag = glMag;
        this.glMin = glMin;
    }
}
