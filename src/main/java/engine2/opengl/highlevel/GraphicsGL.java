/*
 * Thin static wrappers over LWJGL's fixed-function GL11 and GLU calls that take the engine's
 * vector types, plus immediate-mode helpers for rectangle outlines, filled quads and textured
 * quads. Each method sends its GL calls at once to whatever context, matrix mode and bindings are
 * current, and keeps no state of its own.
 */
package engine2.opengl.highlevel;

import quarovan.math.Vec2;
import quarovan.math.Vec3;
import quarovan.math.Vec4;

import engine2.opengl.lowlevel.Texture;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;

public class GraphicsGL {
    public final static void glClearColorBuffer() {
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
    }

    public final static void glClearDepthAndStencilBuffer() {
        GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_STENCIL_BUFFER_BIT);
    }

    public final static void glClearAllBuffers() {
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_STENCIL_BUFFER_BIT);
    }

    public final static void glLookAt(Vec3 eye, Vec3 aim, Vec3 up) {
        GLU.gluLookAt(eye.x, eye.y, eye.z, aim.x, aim.y, aim.z, up.x, up.y, up.z);
    }

    public final static void glTranslate(Vec2 tra) {
        GL11.glTranslatef(tra.x(), tra.y(), 0);
    }

    public final static void glTranslate(Vec3 tra) {
        GL11.glTranslatef(tra.x(), tra.y(), tra.z());
    }

    /**
     * The rotations are issued in X, Y, Z order, and each glRotatef multiplies the current matrix
     * on the right, so vertices are turned about Z first, then Y, then X; zero angles are skipped.
     */
    public final static void glRotate(Vec3 euler) {
        if (euler.x() != 0) {
            GL11.glRotatef(euler.x(), 1, 0, 0);
        }
        if (euler.y() != 0) {
            GL11.glRotatef(euler.y(), 0, 1, 0);
        }
        if (euler.z() != 0) {
            GL11.glRotatef(euler.z(), 0, 0, 1);
        }
    }

    /**
     * w is the angle in degrees and x, y, z the axis, as glRotatef expects; a zero angle issues no
     * call.
     */
    public final static void glRotate(Vec4 axis) {
        if (axis.w != 0) {
            GL11.glRotatef(axis.w, axis.x, axis.y, axis.z);
        }
    }

    public final static void glScale(Vec3 scl) {
        GL11.glScalef(scl.x, scl.y, scl.z);
    }

    public final static void glVertex(Vec3 v) {
        GL11.glVertex3f(v.x, v.y, v.z);
    }

    /**
     * Splits 0xRRGGBB into channels and ignores bits above 23: 0x3366FF gives r=0x33, g=0x66,
     * b=0xFF. The byte casts keep the bit pattern, and glColor4ub reads each byte as unsigned
     * 0..255.
     */
    public final static void glColor(int rgb) {
        final byte r = (byte) ((rgb >> 16) & 0xFF);
        final byte g = (byte) ((rgb >> 8) & 0xFF);
        final byte b = (byte) ((rgb >> 0) & 0xFF);
        final byte a = (byte) 0xFF; // always fully opaque
        GL11.glColor4ub(r, g, b, a);
    }

    public final static void glColor(Vec3 c) {
        GL11.glColor3f(c.x, c.y, c.z);
    }

    public final static void glColor(Vec4 c) {
        GL11.glColor4f(c.x, c.y, c.z, c.w);
    }

    /* shortcuts */

    public final static void drawRect(int x, int y, int w, int h) {
        GL11.glBegin(GL11.GL_LINE_LOOP);
        {
            GL11.glVertex2f(x + 0, y + 0);
            GL11.glVertex2f(x + w, y + 0);
            GL11.glVertex2f(x + w, y + h);
            GL11.glVertex2f(x + 0, y + h);
        }
        GL11.glEnd();
    }

    /**
     * Unlike drawRect, this quad lies in the XZ plane at y = 0, with the y argument going into the
     * z coordinate.
     */
    public final static void fillRect(float x, float y, float w, float h) {
        GL11.glBegin(GL11.GL_QUADS);
        {
            GL11.glVertex3f(x + 0, 0, y + 0);
            GL11.glVertex3f(x + w, 0, y + 0);
            GL11.glVertex3f(x + w, 0, y + h);
            GL11.glVertex3f(x + 0, 0, y + h);
        }
        GL11.glEnd();
    }

    /**
     * Binds tex first, then maps texture t = 1 to the y + h edge and t = 0 to the y edge, so which
     * way the image faces depends on how y runs in the current projection.
     */
    public final static void drawImage(Texture tex, int x, int y, int w, int h) {
        tex.bind();
        GL11.glBegin(GL11.GL_QUADS);
        {
            GL11.glTexCoord2f(0, 1);
            GL11.glVertex2f(x + 0, y + h);

            GL11.glTexCoord2f(1, 1);
            GL11.glVertex2f(x + w, y + h);

            GL11.glTexCoord2f(1, 0);
            GL11.glVertex2f(x + w, y + 0);

            GL11.glTexCoord2f(0, 0);
            GL11.glVertex2f(x + 0, y + 0);
        }
        GL11.glEnd();
    }
}
