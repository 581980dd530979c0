/*
 * Mirrors glViewport in static fields, so the getters return the last rectangle set here rather
 * than querying GL, and keeps a fixed stack for nested regions.
 */
package engine2.opengl.lowlevel;

import org.lwjgl.opengl.GL11;

public class Viewport {

    private static int x;
    private static int y;
    private static int w;
    private static int h;

    private static int depth = -1;
    private static final int[] xs = new int[8];
    private static final int[] ys = new int[8];
    private static final int[] ws = new int[8];
    private static final int[] hs = new int[8];

    public static final int getX() {
        return x;
    }

    public static final int getY() {
        return y;
    }

    public static final int getW() {
        return w;
    }

    public static final int getH() {
        return h;
    }

    /**
     * Saves the current rectangle and then sets the new one; depth starts at -1, so at most eight
     * pushes can be open at once and a ninth throws ArrayIndexOutOfBoundsException.
     */
    public static final void push(int x, int y, int w, int h) {

        depth++;

        xs[depth] = Viewport.x;
        ys[depth] = Viewport.y;
        ws[depth] = Viewport.w;
        hs[depth] = Viewport.h;

        set(x, y, w, h);
    }

    /**
     * Restores the rectangle saved by the matching push; popping when none is open indexes -1 and
     * throws.
     */
    public static final void pop() {

        final int x = xs[depth];
        final int y = ys[depth];
        final int w = ws[depth];
        final int h = hs[depth];

        depth--;

        set(x, y, w, h);
    }

    public static final void set(int x, int y, int w, int h) {

        Viewport.x = x;
        Viewport.y = y;
        Viewport.w = w;
        Viewport.h = h;

        GL11.glViewport(x, y, w, h);
    }
}
