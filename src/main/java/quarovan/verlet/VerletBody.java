/*
 * Holds a body's spheres and springs in mutable lists that callers fill through listSpheres and
 * listSprings. VerletWorld.step moves the particles, then calls solve, then updateBoundingSphere,
 * so the bounding sphere always reflects the positions after the constraints and plane contacts.
 * solve relaxes each spring once, in list order, and passes its tension to the feedback.
 */
package quarovan.verlet;

import quarovan.math.Vec3;

import java.util.ArrayList;
import java.util.List;

/**
 * Spheres joined by springs. The bounding sphere encloses all spheres after each world step.
 */
public class VerletBody {
	/**
	 * The radius starts at 0 and stays 0 for as long as the body has no spheres.
	 */
	public final VerletSphere boundingSphere = new VerletSphere(new VerletParticle(0, 0, 0), 0, 1);
	private final List<VerletSpring> springs = new ArrayList<VerletSpring>();
	private final List<VerletSphere> spheres = new ArrayList<VerletSphere>();

	public List<VerletSpring> listSprings() {
		return this.springs;
	}

	public List<VerletSphere> listSpheres() {
		return this.spheres;
	}

	/**
	 * The body's own constraints, run after the particles moved.
	 */
	protected void solve(VerletFeedback feedback) {
		for (VerletSpring spring : this.springs)
			feedback.springUpdate(this, spring, spring.solve());
	}

	void updateBoundingSphere() {
		if (this.spheres.isEmpty())
			return;

		float xMin = Float.MAX_VALUE, yMin = Float.MAX_VALUE, zMin = Float.MAX_VALUE;
		float xMax = -Float.MAX_VALUE, yMax = -Float.MAX_VALUE, zMax = -Float.MAX_VALUE;

		for (VerletSphere s : this.spheres) {
			float r = s.radius;
			xMin = Math.min(xMin, s.p.now.x - r);
			yMin = Math.min(yMin, s.p.now.y - r);
			zMin = Math.min(zMin, s.p.now.z - r);
			xMax = Math.max(xMax, s.p.now.x + r);
			yMax = Math.max(yMax, s.p.now.y + r);
			zMax = Math.max(zMax, s.p.now.z + r);
		}

		// The box's centre and half diagonal.
		float dx = xMax - xMin, dy = yMax - yMin, dz = zMax - zMin;
		Vec3 c = this.boundingSphere.p.now;
		c.x = (xMin + xMax) / 2;
		c.y = (yMin + yMax) / 2;
		c.z = (zMin + zMax) / 2;
		// Setting old to now gives the bounding particle zero velocity, so it only ever follows
		// the spheres.
		this.boundingSphere.p.old.load(c);
		this.boundingSphere.radius = (float) Math.sqrt(dx * dx + dy * dy + dz * dz) / 2;
	}
}
