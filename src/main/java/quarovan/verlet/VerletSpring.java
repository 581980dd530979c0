package quarovan.verlet;

import quarovan.math.Vec3;

public class VerletSpring {
	public final VerletParticle a, b;
	private final float length;

	/**
	 * The current distance between a and b becomes the rest length.
	 */
	public VerletSpring(VerletParticle a, VerletParticle b) {
		this.a = a;
		this.b = b;
		this.length = new Vec3().load(b.now).sub(a.now).length();
	}

	/**
	 * Moves both ends to the rest length, split by inverse weight, and returns the tension
	 * (d - length) / length: positive when stretched.
	 */
	float solve() {
		Vec3 anow = this.a.now;
		Vec3 bnow = this.b.now;

		float dx = bnow.x - anow.x;
		float dy = bnow.y - anow.y;
		float dz = bnow.z - anow.z;
		float d = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);

		// Coincident ends give no direction to push along, so nothing moves and -1 is returned.
		if (d == 0)
			return -1;

		float aiw = this.a.invWeight;
		float biw = this.b.invWeight;
		// Each end moves in proportion to its inverse weight. With equal weights, rest length 1
		// and d 3, f is 1/3 and each end moves 1 inward.
		float f = (d - this.length) / d / (aiw + biw);

		anow.x += dx * f * aiw;
		anow.y += dy * f * aiw;
		anow.z += dz * f * aiw;

		bnow.x -= dx * f * biw;
		bnow.y -= dy * f * biw;
		bnow.z -= dz * f * biw;

		return (d - this.length) / this.length;
	}
}
