/*
 * Angle of the point (x, y) from the +x axis, in degrees from -180 to 180.
 */
package quarovan.math;

public class FastMath {
	public static final float atan2Deg(float y, float x) {
		return (float) Math.toDegrees(Math.atan2(y, x));
	}
}
