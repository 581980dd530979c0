package quarovan.math;

/**
 * A mutable two-float point with public fields and matching getters.
 */
public class Vec2 {
	public float x, y;

	public Vec2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float x() {
		return this.x;
	}

	public float y() {
		return this.y;
	}
}
