/*
 * Advances all bodies by one verlet step against fixed planes, reporting spring tensions and
 * contacts to the feedback. Each body is integrated, constrained, pushed out of the planes and
 * given a new bounding sphere before the pairwise pass, so that pass uses the current bounding
 * spheres of every body.
 */
package quarovan.verlet;

import quarovan.math.Vec3;

import java.util.ArrayList;
import java.util.List;

public class VerletWorld {
	private final Vec3 gravity = new Vec3();
	private final List<VerletPlane> planes = new ArrayList<VerletPlane>();
	private final List<VerletBody> bodies = new ArrayList<VerletBody>();

	public void setGravity(float x, float y, float z) {
		this.gravity.x = x;
		this.gravity.y = y;
		this.gravity.z = z;
	}

	public void addPlane(VerletPlane plane) {
		this.planes.add(plane);
	}

	public void addBody(VerletBody body) {
		this.bodies.add(body);
	}

	public List<VerletBody> listBodies() {
		return this.bodies;
	}

	/**
	 * Moves each particle by its velocity plus gravity, runs each body's constraints, pushes the
	 * spheres out of the planes, then separates the spheres of bodies whose bounding spheres touch.
	 */
	public void step(VerletFeedback feedback) {
		Vec3 g = this.gravity;

		for (VerletBody body : this.bodies) {
			for (VerletSphere sphere : body.listSpheres()) {
				Vec3 now = sphere.p.now;
				Vec3 old = sphere.p.old;

				// The saved position becomes old, so the velocity now - old carries over while
				// gravity adds to it. E.g. now 5, old 4 and gravity -1 give now 5 and old 5.
				float x = now.x, y = now.y, z = now.z;
				now.x += x - old.x + g.x;
				now.y += y - old.y + g.y;
				now.z += z - old.z + g.z;
				old.x = x;
				old.y = y;
				old.z = z;
			}

			body.solve(feedback);

			for (VerletSphere sphere : body.listSpheres()) {
				for (VerletPlane plane : this.planes) {
					float depth = VerletMath.collide(plane, sphere);
					// Only a positive depth, an actual overlap, counts as a contact and reaches
					// the feedback.
					if (depth > 0)
						feedback.collision(body, sphere, plane, depth);
				}
			}

			body.updateBoundingSphere();
		}

		for (int i = 0; i < this.bodies.size(); i++) {
			VerletBody a = this.bodies.get(i);

			// Starting j at i + 1 tests each unordered pair of bodies once and never a body
			// against itself. The bounding sphere test skips the sphere-by-sphere loop for bodies
			// that are far apart.
			for (int j = i + 1; j < this.bodies.size(); j++) {
				VerletBody b = this.bodies.get(j);

				if (!VerletMath.collides(a.boundingSphere, b.boundingSphere))
					continue;

				for (VerletSphere sa : a.listSpheres()) {
					for (VerletSphere sb : b.listSpheres()) {
						float depth = VerletMath.collide(sa, sb);
						if (depth > 0)
							feedback.collision(a, sa, b, sb, depth);
					}
				}
			}
		}
	}
}
