/*
 * Compares the squared distance with the squared range, so no square root is needed; the bound is
 * inclusive.
 */
package quarovan.math;

public class VecMath {
	public static final boolean isInRange(Vec3 a, Vec3 b, float range) {
		float dx = b.x - a.x;
		float dy = b.y - a.y;
		float dz = b.z - a.z;
		return dx * dx + dy * dy + dz * dz <= range * range;
	}
}
