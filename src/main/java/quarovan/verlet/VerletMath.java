/*
 * Collision math for Verlet spheres and planes: each collide method skips separated or coincident
 * pairs, then moves sphere centers in now until they stop overlapping and returns how deep they
 * were. Plane tests use the signed distance of the center from the point normal times d.
 * collideLiquid edits old positions instead, changing implied velocity.
 */
package quarovan.verlet;

import quarovan.math.Vec3;
import quarovan.math.VecMath;
import quarovan.util.Bag;

public class VerletMath {
	/**
	 * Same signed gap as the plane collide below, with no side effects; touching exactly (gap 0)
	 * is not a hit.
	 */
	public static final boolean collides(VerletPlane a, VerletSphere b) {
		/* point on plane */
		float dx = b.p.now.x - a.nx * a.d;
		float dy = b.p.now.y - a.ny * a.d;
		float dz = b.p.now.z - a.nz * a.d;

		/* plane fix if dst < 0 */
		if (a.nx * dx + a.ny * dy + a.nz * dz - b.radius < 0)
			return true;

		return false;
	}

	/**
	 * Example: normal (0,1,0), d 0, center y 3, radius 5 gives dst -2, so the center rises by 2 to
	 * y 5 and 2 is returned.
	 */
	public static final float collide(VerletPlane a, VerletSphere b) {
		float bx = b.p.now.x;
		float by = b.p.now.y;
		float bz = b.p.now.z;
		float bd = b.radius;

		/* point on plane */
		float dx = bx - a.nx * a.d;
		float dy = by - a.ny * a.d;
		float dz = bz - a.nz * a.d;

		/* plane fix if dst < 0 */
		float dst = a.nx * dx + a.ny * dy + a.nz * dz - bd;

		if (dst >= 0)
			return 0;

		b.p.now.x = bx - dst * a.nx;
		b.p.now.y = by - dst * a.ny;
		b.p.now.z = bz - dst * a.nz;

		return -dst;
	}

	/**
	 * If target is itself in the bag, its zero distance makes the pair collide return without
	 * moving it.
	 */
	public static final void collide(VerletSphere target, Bag<VerletSphere> all) {
		for (int i = 0, size = all.size(); i < size; i++) {
			VerletSphere sphere = all.get(i);

			if (VerletMath.collides(sphere, target)) {
				VerletMath.collide(sphere, target);
			}
		}
	}

	public static final boolean collides(VerletSphere a, VerletSphere b) {
		return VecMath.isInRange(a.p.now, b.p.now, a.radius + b.radius);
	}

	/**
	 * Smallest positive float; squared distances at or below it mean coincident centers, which
	 * give no direction to push along.
	 */
	private static final float ulp_zero = Math.ulp(0.0f);

	public static final void collideLiquid(VerletSphere a, VerletSphere b, float viscosity) {
		float rad = a.radius;

		Vec3 aNow = a.p.now;
		Vec3 bNow = b.p.now;

		float dx = bNow.x - aNow.x;
		float dy = bNow.y - aNow.y;
		float dz = bNow.z - aNow.z;
		float d2 = dx * dx + dy * dy + dz * dz;

		// Bands use a.radius only: beyond 3 radii nothing happens, inside 2 radii drops repel,
		// between 2 and 3 they attract.
		float outer = rad * 3;

		if (d2 > outer * outer)
			return;

		if (d2 <= VerletMath.ulp_zero)
			return;

		float force = viscosity / d2;

		float radTwicePow = rad * rad * 4;
		float radHalfPow = rad * rad * 0.25f;

		if (d2 < radTwicePow) {
			if (d2 > radHalfPow) {
				float dMin = a.radius + b.radius;
				if (!(d2 > dMin * dMin)) {
					float d = (float) Math.sqrt(d2);
					// Example: both radii 1, d2 3: d is about 1.732 and f about -0.0335, so a and
					// b move apart along the line between them.
					float f = (d - dMin) / dMin * 0.25f;

					aNow.x += dx * f;
					aNow.y += dy * f;
					aNow.z += dz * f;

					bNow.x -= dx * f;
					bNow.y -= dy * f;
					bNow.z -= dz * f;
				}
			}

			force *= -0.5f;
		} else {
			force *= 0.5f;
		}

		// Force falls off as 1/d2; negative when close pushes the pair apart, positive in the
		// outer band pulls it together.
		Vec3 aOld = a.p.old;
		Vec3 bOld = b.p.old;

		aOld.x -= dx * force;
		aOld.y -= dy * force;
		aOld.z -= dz * force;

		bOld.x += dx * force;
		bOld.y += dy * force;
		bOld.z += dz * force;
	}

	public static final float collide(VerletSphere a, VerletSphere b) {
		Vec3 anow = a.p.now;
		Vec3 bnow = b.p.now;

		float ax = anow.x;
		float ay = anow.y;
		float az = anow.z;
		float aiw = a.p.invWeight;

		float bx = bnow.x;
		float by = bnow.y;
		float bz = bnow.z;
		float biw = b.p.invWeight;

		float dx = bx - ax;
		float dy = by - ay;
		float dz = bz - az;

		float d2 = dx * dx + dy * dy + dz * dz;

		if (d2 <= VerletMath.ulp_zero)
			return 0;

		float dMin = a.radius + b.radius;

		if (d2 > dMin * dMin)
			return 0;

		float d = (float) Math.sqrt(d2);
		float f = (d - dMin) / dMin * 0.5f;
		// Inverse weights split the push, so a particle with smaller invWeight moves less.
		// Example: d 1, dMin 2, equal weights: f -0.25, each center moves 0.125 apart, and 1 is
		// returned.
		float f_temp = f * aiw / (aiw + biw);

		anow.x = ax + dx * f_temp;
		anow.y = ay + dy * f_temp;
		anow.z = az + dz * f_temp;

		f_temp = f * biw / (aiw + biw);

		bnow.x = bx - dx * f_temp;
		bnow.y = by - dy * f_temp;
		bnow.z = bz - dz * f_temp;

		return dMin - d;
	}
}
