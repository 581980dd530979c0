package quarovan.verlet;

public class VerletSphere {
	public final VerletParticle p;
	public float radius;
	/** Factor applied to the velocity on contact: 1 keeps it, 0 stops the sphere. */
	public float invFriction;

	/**
	 * p is kept, not copied, so springs on that particle move this sphere.
	 */
	public VerletSphere(VerletParticle p, float radius, float invFriction) {
		this.p = p;
		this.radius = radius;
		this.invFriction = invFriction;
	}

	public VerletParticle getParticle() {
		return this.p;
	}
}
