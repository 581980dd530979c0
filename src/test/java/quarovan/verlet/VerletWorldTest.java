/*
 * Runs one VerletWorld step with two bodies: a spring between two spheres, and a lone sphere that
 * the stretched spring drives into contact. It checks the tension and depth the feedback receives,
 * the resulting positions and the bounding sphere of the first body.
 */
package quarovan.verlet;

import static org.junit.Assert.*;

import org.junit.Test;

public class VerletWorldTest {
	@Test
	public void stepSeparatesBodiesAndReportsContactsAndTension() {
		VerletBody a = new VerletBody();
		VerletParticle p1 = new VerletParticle(0, 0, 0);
		VerletParticle p2 = new VerletParticle(10, 0, 0);
		a.listSpheres().add(new VerletSphere(p1, 1, 1));
		a.listSpheres().add(new VerletSphere(p2, 1, 1));
		a.listSprings().add(new VerletSpring(p1, p2));
		p2.old.x = 9; // moving right by 1: the spring stretches

		VerletBody b = new VerletBody();
		b.listSpheres().add(new VerletSphere(new VerletParticle(12, 0, 0), 1.5f, 1));

		VerletWorld world = new VerletWorld();
		world.addBody(a);
		world.addBody(b);

		// Slot 0 keeps the last tension reported, slot 1 the last contact depth.
		final float[] seen = new float[2];
		world.step(new VerletFeedback() {
			@Override
			public void springUpdate(VerletBody bodyOfSring, VerletSpring spring, float tension) {
				seen[0] = tension;
			}

			@Override
			public void collision(VerletBody bodyOfSphere, VerletSphere sphere, VerletPlane plane, float depth) {
				fail("no planes");
			}

			@Override
			public void collision(VerletBody b1, VerletSphere s1, VerletBody b2, VerletSphere s2, float depth) {
				seen[1] = depth;
			}
		});

		assertEquals(0.1f, seen[0], 1e-6f);
		// The spring put p2 at 10.5, 1.5 from b where 2.5 is needed; each moves a tenth of 1.5.
		assertEquals(1, seen[1], 1e-5f);
		// 10.5 - 0.15 gives 10.35, and b's sphere goes from 12 to 12 + 0.15 = 12.15.
		assertEquals(10.35f, p2.now.x, 1e-5f);
		assertEquals(12.15f, b.listSpheres().get(0).p.now.x, 1e-5f);
		assertEquals(5.5f, a.boundingSphere.p.now.x, 1e-5f);
	}
}
