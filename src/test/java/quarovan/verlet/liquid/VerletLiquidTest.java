/*
 * Drops 300 liquid spheres under gravity into a box formed by a floor and two walls, runs 6000
 * steps, then checks that every drop stays inside the box and has slowed down. Plane contacts
 * reach the feedback, which applies friction to the drop that touched.
 */
package quarovan.verlet.liquid;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

import quarovan.math.Vec3;
import quarovan.verlet.VerletBody;
import quarovan.verlet.VerletFeedback;
import quarovan.verlet.VerletPlane;
import quarovan.verlet.VerletSphere;
import quarovan.verlet.VerletSpring;
import quarovan.verlet.VerletWorld;

public class VerletLiquidTest {
	@Test
	public void dropsFallAndSettleOnTheFloorBetweenTheWalls() {
		// LiquidTest's set-up on a 200 wide floor.
		VerletWorld world = new VerletWorld();
		world.setGravity(0, -0.02f, 0);
		// infer builds a plane through the first point facing the second: the floor at y = 0 faces
		// up, the left wall at x = 0 faces +x, the right wall at x = 200 faces -x.
		world.addPlane(VerletPlane.infer(new Vec3(0, 0, 0), new Vec3(0, 1, 0)));
		world.addPlane(VerletPlane.infer(new Vec3(0, 0, 0), new Vec3(1, 0, 0)));
		world.addPlane(VerletPlane.infer(new Vec3(200, 0, 0), new Vec3(0, 0, 0)));

		// The grid spans x from -100 to 300 and y from -100 to 600, which holds the box and the
		// starting drops; 0.33 reappears below as invFriction 1 - 0.33 = 0.67.
		VerletLiquid water = new VerletLiquid(3.75f, 0.25f, 0.33f, VerletLiquidGridFactory.createGridForXY(-100, 300, -100, 600));
		// The fixed seed makes the run repeatable; drops start between y = 200 and 400 across the
		// floor.
		Random r = new Random(1);
		for (int i = 0; i < 300; i++)
			water.addDrop(r.nextFloat() * 200, 200 + r.nextFloat() * 200, 0);
		world.addBody(water);

		final int[] planeContacts = new int[1];
		VerletFeedback feedback = new VerletFeedback() {
			@Override
			public void springUpdate(VerletBody bodyOfSring, VerletSpring spring, float tension) {
				fail("the liquid has no springs");
			}

			@Override
			public void collision(VerletBody bodyOfSphere, VerletSphere sphere, VerletPlane plane, float depth) {
				assertSame(water, bodyOfSphere);
				assertTrue(depth > 0);
				planeContacts[0]++;
				// Each plane contact scales the drop's velocity by its invFriction.
				sphere.getParticle().mulVelocity(sphere.invFriction);
			}

			@Override
			public void collision(VerletBody b1, VerletSphere s1, VerletBody b2, VerletSphere s2, float depth) {
				fail("a single body");
			}
		};

		for (int i = 0; i < 6000; i++)
			world.step(feedback);

		assertTrue(planeContacts[0] > 0);
		Vec3 v = new Vec3();
		for (VerletSphere s : water.listSpheres()) {
			assertEquals(0.67f, s.invFriction, 1e-6f);
			// 3.7 sits just under the 3.75 radius, leaving room for a small overlap with a plane.
			assertTrue(s.p.now.y > 3.7f && s.p.now.y < 150);
			assertTrue(s.p.now.x > 3.7f && s.p.now.x < 196.3f);
			s.getParticle().getVelocity(v);
			assertTrue(v.length() < 1);
		}
	}
}
