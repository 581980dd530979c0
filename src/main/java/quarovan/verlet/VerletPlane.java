package quarovan.verlet;

import quarovan.math.Vec3;

/**
 * The points p with normal · p = d.
 */
public class VerletPlane {
	public final float nx, ny, nz, d;

	public VerletPlane(float nx, float ny, float nz, float d) {
		this.nx = nx;
		this.ny = ny;
		this.nz = nz;
		this.d = d;
	}

	/**
	 * The plane through onPlane, its normal pointing at facing.
	 */
	public static VerletPlane infer(Vec3 onPlane, Vec3 facing) {
		Vec3 n = new Vec3().load(facing).sub(onPlane);
		// After this, d is the plane's distance from the origin along the unit normal. If facing
		// equals onPlane, the normal becomes NaN.
		n.mul(1 / n.length());

		return new VerletPlane(n.x, n.y, n.z, n.x * onPlane.x + n.y * onPlane.y + n.z * onPlane.z);
	}
}
