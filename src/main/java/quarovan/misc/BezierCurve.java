package quarovan.misc;

import quarovan.math.Vec2;

public class BezierCurve {
	/**
	 * The point at t (0..1) of the curve with these control points, by de Casteljau: t 0 gives the
	 * first point and t 1 the last.
	 */
	public static Vec2 interpolate(float t, Vec2[] points) {
		// points must not be empty. A single point is returned for every t.
		int n = points.length;
		float[] xs = new float[n];
		float[] ys = new float[n];

		for (int i = 0; i < n; i++) {
			xs[i] = points[i].x;
			ys[i] = points[i].y;
		}

		// Each pass replaces k + 1 points with k interpolated ones; after n - 1 passes xs[0] and
		// ys[0] hold the result.
		for (int k = n - 1; k > 0; k--) {
			for (int i = 0; i < k; i++) {
				xs[i] += (xs[i + 1] - xs[i]) * t;
				ys[i] += (ys[i + 1] - ys[i]) * t;
			}
		}

		return new Vec2(xs[0], ys[0]);
	}
}
