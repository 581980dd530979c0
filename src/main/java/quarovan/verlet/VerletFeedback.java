package quarovan.verlet;

/**
 * Told by VerletWorld.step of each spring's tension and of each contact and its depth.
 */
public interface VerletFeedback {
	/**
	 * tension is VerletSpring.solve's result: positive when stretched, and -1 when the ends
	 * coincide.
	 */
	void springUpdate(VerletBody bodyOfSring, VerletSpring spring, float tension);

	/**
	 * depth is always positive; no contact of depth zero or less is reported.
	 */
	void collision(VerletBody bodyOfSphere, VerletSphere sphere, VerletPlane plane, float depth);

	void collision(VerletBody bodyOfSphere1, VerletSphere sphere1, VerletBody bodyOfSphere2, VerletSphere sphere2, float depth);
}
