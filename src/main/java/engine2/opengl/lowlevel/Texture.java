/*
 * Wraps one OpenGL 2D texture object and keeps a static mirror of per-unit GL state: the active
 * unit, which units have texturing enabled, and which Texture is bound on each. Methods that
 * change texture state save the current binding with push, bind this texture, make the GL call and
 * restore the saved binding with pop, so the caller's binding survives. Uploads record each mip
 * level's size and format in levels, and later size checks and reads depend on that record.
 * Binding is only allowed on a unit enabled through texEnabled, so that call must come before
 * construction and binding.
 */
package engine2.opengl.lowlevel;

import quarovan.math.EasyMath;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.ARBMultitexture;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.Util;

public class Texture {

    public final static int NORMAL = 0;
    public final static int CLAMP = 1;
    public final static int MIPMAP = 2;
    public final static int COMPRESS = 4;

    // =================================================================

    private final static IntBuffer ID_BUF = BufferUtils.createIntBuffer(1);
    private final int id;

    /**
     * Generates a GL name, applies linear filtering and repeat wrapping, and leaves the active
     * unit with nothing bound; texturing must already be enabled on the active unit, because bind
     * throws otherwise.
     */
    public Texture() {
        ID_BUF.clear();
        GL11.glGenTextures(ID_BUF);
        this.id = ID_BUF.get(0);

        bind();
        setFilterMode(TextureFilter.LINEAR);
        setWrapMode(TextureWrapMode.REPEAT);
        unbind();
    }

    public final int id() {
        return this.id;
    }

    /**
     * Positive when the argument's id is larger, so sorting with it puts higher ids first: this.id
     * 3 against t.id 5 gives 2.
     */
    public final int compare(Texture t) {
        return t.id - this.id;
    }

    // =================================================================

    private static final LinkedList<Texture> boundStack = new LinkedList();

    /**
     * The stack is static and shared by every Texture and every unit; push records whatever is
     * bound on the active unit, possibly null, and then binds this texture.
     */
    public final void push() {
        boundStack.addFirst(bound());
        bind();
    }

    /**
     * Restores the latest pushed binding no matter which texture calls it, and a null entry
     * unbinds through bind(Texture); pushes and pops must pair up on the same active unit, because
     * the stack does not record the unit.
     */
    public final void pop() {
        if (boundStack.isEmpty()) {
            throw new IllegalStateException();
        }
        bind(boundStack.removeFirst());
    }

    // =================================================================

    public final void bind() {

        // The check reads the mirror, so a unit enabled by direct GL calls rather than texEnabled
        // still counts as disabled.
        if (!texUsed[texUnit]) {
            throw new IllegalStateException("Should not bind on texture-unit that is not enabled");
        }

        if (texBound[texUnit] == this)
            return;

        texBound[texUnit] = this;
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, this.id);
    }

    /**
     * Clearing the mirror entry defeats the early return in bind, so glBindTexture is issued even
     * when the mirror already shows this texture.
     */
    public final void bind(boolean force) {
        if (force) {
            texBound[texUnit] = null;
        }
        bind();
    }

    /**
     * Releases whatever is bound on the active unit, not only this texture.
     */
    public final void unbind() {
        releaseCurrent();
    }

    // =================================================================

    public final static void bind(Texture t) {
        if (t != null)
            t.bind();
        else releaseCurrent();
    }

    public final static Texture bound() {
        return texBound[texUnit];
    }

    public final static void releaseCurrent() {
        texBound[texUnit] = null;
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
    }

    // =================================================================

    public final int getWidth(int level) {

        // Levels of 32 and above fall outside the levels array and throw
        // ArrayIndexOutOfBoundsException instead.
        if (level < 0)
            throw new IllegalArgumentException("Level must not be negative: " + level);

        if (levels[level] == null)
            throw new IllegalArgumentException("Level must be defined first: " + level);

        return levels[level].w;
    }

    public final int getHeight(int level) {

        if (level < 0)
            throw new IllegalArgumentException("Level must not be negative: " + level);

        if (levels[level] == null)
            throw new IllegalArgumentException("Level must be defined first: " + level);

        return levels[level].h;
    }

    // =================================================================

    public final void setData(int level, int w, int h, TextureFormat f) {
        setData(null, level, w, h, f);
    }

    /**
     * Defines a mip level's storage, and a null buffer allocates it without contents; both sides
     * must be powers of two, and a given buffer must hold exactly w*h*bytes from its position:
     * 64x32 RGBA needs 64*32*4 = 8192 bytes.
     */
    public final void setData(ByteBuffer bb, int level, int w, int h, TextureFormat format) {

        if (level < 0)
            throw new IllegalArgumentException("Level must not be negative: " + level);

        if ((!EasyMath.isPowerOfTwo(w)) || (!EasyMath.isPowerOfTwo(h))) {
            throw new IllegalArgumentException("Dimensions must be port-of-two: " + w + "x" + h);
        }

        if (bb != null && bb.remaining() != w * h * format.bytes)
            throw new IllegalArgumentException(w + "x" + h + " <> " + bb.remaining() + " pixels");

        // The record is written before the upload because replaceData and getData look up the
        // level's size and format here.
        if (levels[level] == null)
            levels[level] = new TextureLevelData();

        levels[level].w = w;
        levels[level].h = h;
        levels[level].format = format;

        push();

        try {
            // The first check raises any error left by earlier GL calls, so the second reports
            // only what glTexImage2D caused; the finally block restores the binding even when
            // either check throws.
            Util.checkGLError();
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, level, format.glInternalFormat, w, h, 0, format.glFormat, GL11.GL_UNSIGNED_BYTE, bb);
            Util.checkGLError();
        } finally {
            pop();
        }
    }

    // =================================================================

    public final void replaceData(ByteBuffer bb, int level) {
        // Rewrites the whole level at its recorded size, so the level must already exist.
        replaceData(bb, level, 0, 0, levels[level].w, levels[level].h);
    }

    public final void replaceData(ByteBuffer bb, int level, int w, int h) {
        replaceData(bb, level, 0, 0, w, h);
    }

    /**
     * Updates a sub-rectangle of an existing level in that level's recorded format, and the far
     * edges must stay inside the level: x 16 with w 32 on a 64-wide level reaches 48 and passes,
     * while x 40 reaches 72 and throws.
     */
    public final void replaceData(ByteBuffer bb, int level, int x, int y, int w, int h) {

        if (level < 0)
            throw new IllegalArgumentException("Level must not be negative: " + level);

        if (levels[level] == null)
            throw new IllegalArgumentException("Level must be defined first: " + level);

        if (bb.remaining() != w * h * levels[level].format.bytes)
            throw new IllegalArgumentException("Buffer has wrong size: " +
                    bb.remaining() + "/" + (w * h * levels[level].format.bytes));

        if (x + w > levels[level].w)
            throw new IllegalArgumentException("Update region does not fit in level-width: " +
                    (x + w) + "/" + levels[level].w);

        if (y + h > levels[level].h)
            throw new IllegalArgumentException("Update region does not fit in level-height: " +
                    (y + h) + "/" + levels[level].h);

        push();

        try {
            Util.checkGLError();
            GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, level, x, y, w, h, levels[level].format.glFormat, GL11.GL_UNSIGNED_BYTE, bb);
            Util.checkGLError();
        } finally {
            pop();
        }

    }

    // =================================================================

    public final void getData(int level, ByteBuffer bb) {

        if (level < 0)
            throw new IllegalArgumentException("Level must not be negative: " + level);

        if (levels[level] == null)
            throw new IllegalArgumentException("Level must be defined first: " + level);

        // Reads the level into bb as unsigned bytes in its recorded format, so bb needs room for
        // width*height*bytes of that level.
        push();

        GL11.glGetTexImage(GL11.GL_TEXTURE_2D, level, levels[level].format.glFormat, GL11.GL_UNSIGNED_BYTE, bb);

        pop();
    }

    // =================================================================

    TextureLevelData[] levels = new TextureLevelData[32];

    class TextureLevelData {
        int w, h;
        TextureFormat format;
    }

    // =================================================================

    public void setWrapMode(TextureWrapMode wrap) {
        push();
        GL11.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, wrap.glEnum);
        GL11.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, wrap.glEnum);
        pop();
    }

    public void setFilterMode(TextureFilter filter) {
        push();
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filter.glMin);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filter.glMag);
        pop();
    }

    // =================================================================

    public final void dispose() {
        // Reuses the shared one-int buffer, so this is not safe to call from several threads at
        // once. GL unbinds a deleted texture from every unit, so the mirror forgets it as well.
        ID_BUF.clear();
        ID_BUF.put(this.id);
        ID_BUF.flip();
        GL11.glDeleteTextures(ID_BUF);
        for (int unit = 0; unit < texBound.length; unit++)
            if (texBound[unit] == this)
                texBound[unit] = null;
    }

    // =================================================================

    private static int texUnit = 0;
    /**
     * Mirrors for 64 units of the bound texture and of whether GL_TEXTURE_2D is enabled; every
     * unit starts with nothing bound and disabled.
     */
    private static Texture[] texBound = new Texture[64];
    private static boolean[] texUsed = new boolean[64];

    /**
     * Switches the server and client active units together, both to GL_TEXTURE0 + unit; units
     * outside 0..63 throw, and repeating the current unit makes no GL call.
     */
    public final static void texActiveUnit(int unit) {

        if ((unit < 0) || (unit >= texBound.length))
            throw new IllegalStateException();

        if (texUnit == unit)
            return;

        texUnit = unit;
        ARBMultitexture.glActiveTextureARB(GL13.GL_TEXTURE0 + unit);
        ARBMultitexture.glClientActiveTextureARB(GL13.GL_TEXTURE0 + unit);
    }

    public final static int texActiveUnit() {
        return texUnit;
    }

    /**
     * Toggles GL_TEXTURE_2D on the active unit only, and skips the GL call when the mirror already
     * matches.
     */
    public final static void texEnabled(boolean enabled) {

        if (texUsed[texUnit] == enabled)
            return;

        texUsed[texUnit] = enabled;
        if (enabled) {
            GL11.glEnable(GL11.GL_TEXTURE_2D);
        } else {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
        }
    }

    public final static boolean texIsEnabled() {
        return texUsed[texUnit];
    }

}
