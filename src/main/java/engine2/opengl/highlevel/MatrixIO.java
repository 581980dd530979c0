/*
 * Builds 4x4 projection matrices for isometric, flat 3D and 2D views, and moves 16-float arrays to
 * and from the fixed-function GL matrix stacks. The upload and download methods share one direct
 * buffer, so each one clears and refills it before GL or the caller reads it.
 */
package engine2.opengl.highlevel;

import quarovan.math.Matrix4;
import quarovan.math.Vec4;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class MatrixIO {
    public final static Matrix4 createIsometricMatrix(int w, int h) {
        final Matrix4 mat = new Matrix4();

        // w is cast to float before the division, so 800x600 gives about 1.333 and not 1.
        final float ratio = (float) w / h;
        mat.setRow(0, new Vec4(+1, 0, -1, 0));
        mat.setRow(1, new Vec4(+0.5f, ratio, +0.5f, 0));
        mat.setRow(2, new Vec4(0, -0.05f, 0, 0));
        mat.setRow(3, new Vec4(0, 0, 0, 1));

        return mat;
    }

    /**
     * Maps x over 0..w to -1..1 and uses z as screen height (z = 0 gives +1, z = h gives -1).
     * Depth comes from y scaled by -1/depth.
     */
    public final static Matrix4 createFlat3DMatrix(int w, int h, float depth) {
        final Matrix4 mat = new Matrix4();

        mat.setRow(0, new Vec4(2f / w, 0, 0, -1));
        mat.setRow(1, new Vec4(0, 0, -2f / h, 1));
        mat.setRow(2, new Vec4(0, -1f / depth, 0, 0));
        mat.setRow(3, new Vec4(0, 0, 0, 1));

        return mat;
    }

    /**
     * Without flip, y' = -2y/h + 1, so y = 0 is the top edge at +1. With flipY, y' = 2y/h - 1, so
     * y = 0 lands at the bottom at -1. The transpose is written into a heap buffer, and its
     * backing array of 16 floats is returned.
     */
    public final static float[] create2DMatrix(int w, int h, int depth, boolean flipY) {
        float mY = flipY ? -1 : +1;

        final Matrix4 mat = new Matrix4();

        mat.setRow(0, new Vec4(2f / w, 0, 0, -1));
        mat.setRow(1, new Vec4(0, mY * -2f / h, 0, mY));
        mat.setRow(2, new Vec4(0, 0, -1f / depth, 0));
        mat.setRow(3, new Vec4(0, 0, 0, 1));

        final FloatBuffer fbuf = FloatBuffer.allocate(16);
        mat.getTranspose(fbuf);
        return fbuf.array();
    }

    /**
     * Direct buffer shared by the four upload and download methods; each of them resets it before
     * use.
     */
    private final static FloatBuffer matrixBuffer = BufferUtils.createFloatBuffer(16);

    /**
     * matrix must hold at most 16 floats, or put throws. flip limits GL to the values just
     * written.
     */
    public static final void upload(float[] matrix) {
        MatrixIO.matrixBuffer.clear();
        MatrixIO.matrixBuffer.put(matrix);
        MatrixIO.matrixBuffer.flip();
        GL11.glLoadMatrix(MatrixIO.matrixBuffer);
    }

    public static final void uploadMul(float[] matrix) {
        MatrixIO.matrixBuffer.clear();
        MatrixIO.matrixBuffer.put(matrix);
        MatrixIO.matrixBuffer.flip();
        GL11.glMultMatrix(MatrixIO.matrixBuffer);
    }

    /**
     * matrix must hold at most 16 floats. They are copied from the start of the buffer, and the
     * same array is returned.
     */
    public static final float[] downloadModelView(float[] matrix) {
        MatrixIO.matrixBuffer.clear();
        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, MatrixIO.matrixBuffer);
        MatrixIO.matrixBuffer.get(matrix);
        return matrix;
    }

    public static final float[] downloadProjection(float[] matrix) {
        MatrixIO.matrixBuffer.clear();
        GL11.glGetFloat(GL11.GL_PROJECTION_MATRIX, MatrixIO.matrixBuffer);
        MatrixIO.matrixBuffer.get(matrix);
        return matrix;
    }
}
