/*
 * Pairs each pixel layout's GL internal format and upload format with its bytes per pixel, which
 * Texture uses to check buffer sizes, for example 3 bytes for RGB.
 */
package engine2.opengl.lowlevel;

import org.lwjgl.opengl.GL11;

public enum TextureFormat {

    LUMI(GL11.GL_LUMINANCE8, GL11.GL_LUMINANCE, 1),
    RGB(GL11.GL_RGB8, GL11.GL_RGB, 3),
    RGBA(GL11.GL_RGBA8, GL11.GL_RGBA, 4);

    final int glInternalFormat;
    final int glFormat;
    final int bytes;

    private TextureFormat(int glInternalFormat, int glFormat, int bytes) {
        this.glInternalFormat = glInternalFormat;
        this.glFormat = glFormat;
        this.bytes = bytes;
    }
}
