package quarovan.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import engine2.opengl.highlevel.MatrixIO;

public class Matrix4Test {
	private static void assertVec(float x, float y, float z, Vec3 v) {
		assertEquals(x, v.x, 1e-5f);
		assertEquals(y, v.y, 1e-5f);
		assertEquals(z, v.z, 1e-5f);
	}

	@Test
	public void translateAndRotZApplyInTheLocalFrame() {
		// As BasicMovement2D builds an item's matrix: position, facing, then a local move.
		Matrix4 mat = new Matrix4();
		// Translating first and then rotating turns about the translated origin, so the origin
		// stays at (10, 20).
		mat.translate(new Vec3(10, 20, 0));
		mat.rotZ(90);
		assertVec(10, 20, 0, mat.fillOrigin(new Vec3()));

		// 90 degrees turn local +y to world -x.
		mat.translate(0, 5, 0);
		assertVec(5, 20, 0, mat.fillOrigin(new Vec3()));

		// Local +x turns to world +y: (5, 20) + (0, 1) = (5, 21).
		assertVec(5, 21, 0, mat.transform(new Vec3(1, 0, 0)));
		// transformOrientation ignores translation, so +x maps to the direction (0, 1, 0) at 90
		// degrees.
		Vec3 x = mat.transformOrientation(new Vec3(1, 0, 0));
		assertVec(0, 1, 0, x);
		assertEquals(90f, FastMath.atan2Deg(x.y, x.x), 1e-4f);
	}

	@Test
	public void getTransposePutsColumnsForOpenGL() {
		// The 2D projection maps x 0..800 to -1..1 and y 0..600 to +1..-1; its translation
		// column comes last.
		float[] gl = MatrixIO.create2DMatrix(800, 600, 1, false);
		// Column-major: the first four values are the x column, and the last four are the
		// translation (-1, 1, 0, 1). 2 / 800 = 0.0025.
		assertArrayEquals(new float[] { 2f / 800, 0, 0, 0, 0, -2f / 600, 0, 0, 0, 0, -1, 0, -1, 1, 0, 1 }, gl, 1e-7f);
	}
}
