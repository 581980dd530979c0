/*
 * Writes a 16x16 PNG and turns it into texture files with createTexFromImage, as plain, mipmapped,
 * compressed, and compressed with mipmaps. Each file is loaded back and checked for its level
 * count and widths, an exact level 0 read-back and a correct draw. Raw RGBA loaded with mipmaps
 * gets the same checks. check relies on the projection, white colour and enabled unit 0 set up
 * first.
 */
package engine2.opengl.highlevel;

import static org.junit.Assert.*;

import engine2.opengl.GLTestDisplay;
import engine2.opengl.lowlevel.Texture;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GLContext;
import org.lwjgl.opengl.Util;

public class TextureUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void createdFileLoadsWithAllLevels() throws Exception {
        GLTestDisplay.ensure();
        GL11.glViewport(0, 0, GLTestDisplay.W, GLTestDisplay.H);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        // The ortho projection maps one unit to one pixel, so the 64x64 draw covers pixel (2, 2).
        GL11.glOrtho(0, GLTestDisplay.W, 0, GLTestDisplay.H, -1, 1);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        GL11.glColor3f(1, 1, 1);
        Texture.texActiveUnit(0);
        Texture.texEnabled(true);

        // 4x4 blocks of colours that compression keeps exactly
        final int[] colours = { 0xFFFF0000, 0xFF00FF00, 0x800000FF, 0xFF000000 };
        final BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++)
                img.setRGB(x, y, colours[(x / 4 + y / 4) % 4]);
        final File png = this.tmp.newFile("a.png");
        ImageIO.write(img, "png", png);
        // The reference bytes every loaded texture's level 0 must match.
        final ByteBuffer rgba = TextureUtil.getRGBA(img);

        // props, levels, file bytes
        final int[][] cases = { { Texture.NORMAL, 1, 1024 }, { Texture.MIPMAP, 5, 1364 },
                { Texture.COMPRESS, 1, 256 }, { Texture.COMPRESS | Texture.MIPMAP, 3, 336 } };
        for (final int[] c : cases) {
            // Compressed cases are skipped when the context lacks S3TC support.
            if ((c[0] & Texture.COMPRESS) != 0 && !GLContext.getCapabilities().GL_EXT_texture_compression_s3tc)
                continue;
            final File out = this.tmp.newFile();
            TextureUtil.createTexFromImage(png, c[0], true, out);
            // Each file is expected to hold 16 bytes more than its texel data.
            assertEquals(16 + c[2], out.length());

            TextureUtilTest.check(TextureUtil.load(out), c[1], rgba);
        }
        TextureUtilTest.check(TextureUtil.load(rgba, Texture.MIPMAP), 5, rgba);
        Texture.releaseCurrent();
        Texture.texEnabled(false);
    }

    private static void check(Texture tex, int levels, ByteBuffer rgba) {
        // Fails at once on any GL error left by the load.
        Util.checkGLError();
        for (int level = 0; level < levels; level++)
            assertEquals(16 >> level, tex.getWidth(level));
        // One past the last level is refused.
        assertThrows(IllegalArgumentException.class, () -> tex.getWidth(levels));
        final ByteBuffer back = BufferUtils.createByteBuffer(16 * 16 * 4);
        tex.getData(0, back);
        // ByteBuffer equality compares remaining bytes, so level 0 must read back unchanged even
        // after compression.
        assertEquals(rgba, back);

        // a complete texture is drawn (an incomplete one would leave the white of glColor)
        GraphicsGL.drawImage(tex, 0, 0, 64, 64);
        final ByteBuffer px = BufferUtils.createByteBuffer(4);
        GL11.glReadPixels(2, 2, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, px);
        // The pixel must be full red with no green.
        assertEquals(0xFF, px.get(0) & 0xFF);
        assertEquals(0, px.get(1));
        tex.dispose();
    }

    @Test
    public void getRGBARefusesNonPowerOfTwo() {
        // 6 is not a power of two.
        assertThrows(IllegalArgumentException.class, () -> TextureUtil.getRGBA(new BufferedImage(6, 6, BufferedImage.TYPE_INT_ARGB)));
    }
}
