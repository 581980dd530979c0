package quarovan.verlet;

import quarovan.math.Vec3;

/**
 * A verlet point: the velocity is the difference between the now and old positions.
 */
public class VerletParticle {
	public final Vec3 now, old;
	/**
	 * A particle with 0 here is left unmoved by springs, though gravity still moves it.
	 */
	public float invWeight = 1.0f;

	public VerletParticle(float x, float y, float z) {
		this.now = new Vec3(x, y, z);
		this.old = new Vec3(x, y, z);
	}

	public void getPosition(Vec3 out) {
		out.load(this.now);
	}

	public void getVelocity(Vec3 out) {
		out.load(this.now).sub(this.old);
	}

	public void mulVelocity(float factor) {
		Vec3 now = this.now;
		Vec3 old = this.old;

		// Only old moves, so the position stays and just the velocity scales, e.g. factor 0.5
		// halves it.
		old.x = now.x - (now.x - old.x) * factor;
		old.y = now.y - (now.y - old.y) * factor;
		old.z = now.z - (now.z - old.z) * factor;
	}
}
