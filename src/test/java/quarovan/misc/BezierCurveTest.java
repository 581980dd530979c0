/*
 * Checks BezierCurve.interpolate at both ends and the midpoint for three control points, and at a
 * quarter of the way for two.
 */
package quarovan.misc;

import static org.junit.Assert.*;

import org.junit.Test;

import quarovan.math.Vec2;

public class BezierCurveTest {
	@Test
	public void endsAreTheOuterPointsAndMiddleBlendsAll() {
		Vec2[] ps = { new Vec2(0, 0), new Vec2(10, 20), new Vec2(20, 0) };
		// At t = 0 and t = 1, only the first and the last point count.
		assertPoint(0, 0, BezierCurve.interpolate(0, ps));
		assertPoint(20, 0, BezierCurve.interpolate(1, ps));
		// Quadratic: (p0 + 2 p1 + p2) / 4.
		assertPoint(10, 10, BezierCurve.interpolate(0.5f, ps));
		// Two points: a straight line.
		assertPoint(2.5f, 5, BezierCurve.interpolate(0.25f, new Vec2[] { ps[0], ps[1] }));
	}

	/**
	 * The result comes from float arithmetic, so it is compared within 1e-5.
	 */
	private static void assertPoint(float x, float y, Vec2 p) {
		assertEquals(x, p.x, 1e-5f);
		assertEquals(y, p.y, 1e-5f);
	}
}
