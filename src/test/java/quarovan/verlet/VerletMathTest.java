/*
 * Checks VerletMath contacts on spheres built around one particle: sphere against plane, sphere
 * against sphere, and the liquid rule. Each call returns the overlap depth, or 0 when there is
 * none, and moves the particles itself.
 */
package quarovan.verlet;

import static org.junit.Assert.*;

import org.junit.Test;

import quarovan.math.Vec3;

public class VerletMathTest {
	private static VerletSphere sphere(float x, float radius) {
		return new VerletSphere(new VerletParticle(x, 0, 0), radius, 1);
	}

	@Test
	public void planeContactPushesOutByTheDepth() {
		VerletPlane floor = new VerletPlane(0, 1, 0, 0);
		VerletSphere s = new VerletSphere(new VerletParticle(1, 2, 0), 5, 1);
		assertTrue(VerletMath.collides(floor, s));
		// The centre is 2 above the floor with radius 5, so depth is 5 - 2 = 3 and y is raised to
		// 5 along the normal.
		assertEquals(3, VerletMath.collide(floor, s), 1e-6f);
		assertEquals(5, s.p.now.y, 1e-6f);
		assertEquals(1, s.p.now.x, 0);

		// Now touching only: no contact, nothing moves.
		assertFalse(VerletMath.collides(floor, s));
		assertEquals(0, VerletMath.collide(floor, s), 0);
		assertEquals(5, s.p.now.y, 0);
	}

	@Test
	public void planeInferredThroughFirstPointFacingSecond() {
		// The plane goes through x = 1280 with its normal pointing back at the origin, so nx is -1
		// and d is -1280.
		VerletPlane wall = VerletPlane.infer(new Vec3(1280, 0, 0), new Vec3(0, 0, 0));
		assertEquals(-1, wall.nx, 1e-6f);
		assertEquals(0, wall.ny, 0);
		assertEquals(-1280, wall.d, 1e-3f);

		VerletSphere s = sphere(1279, 3.75f);
		// The centre is 1 inside the wall, so depth is 3.75 - 1 = 2.75 and x drops to 1276.25.
		assertEquals(2.75f, VerletMath.collide(wall, s), 1e-3f);
		assertEquals(1276.25f, s.p.now.x, 1e-3f);
	}

	@Test
	public void spheresSeparateByInverseWeight() {
		VerletSphere a = sphere(0, 2);
		VerletSphere b = sphere(2, 2);
		b.p.invWeight = 3;
		// Overlap is 2 + 2 - 2 = 2; a moves 0.125 and b 0.375, the 1:3 ratio of their invWeight
		// values.
		assertEquals(2, VerletMath.collide(a, b), 1e-6f);
		assertEquals(-0.125f, a.p.now.x, 1e-6f);
		assertEquals(2.375f, b.p.now.x, 1e-6f);

		// Centres 4.5 apart with radii summing to 4 do not touch.
		assertEquals(0, VerletMath.collide(sphere(0, 2), sphere(4.5f, 2)), 0);

		// Coincident centres give no direction and are skipped.
		VerletSphere c = sphere(1, 2);
		VerletSphere d = sphere(1, 2);
		assertEquals(0, VerletMath.collide(c, d), 0);
		assertEquals(1, c.p.now.x, 0);
		assertEquals(1, d.p.now.x, 0);
	}

	@Test
	public void liquidAttractsBetweenTwoAndThreeRadiiAndRepelsInside() {
		Vec3 va = new Vec3();
		Vec3 vb = new Vec3();
		// b's distance from a (radius 2), then the velocities a and b get along x.
		float[][] cases = { { 7, 0, 0 }, { 5, 0.1f, -0.1f }, { 3, -0.1875f - 1 / 6f, 0.1875f + 1 / 6f }, { 0.5f, -1, 1 } };

		// Beyond 6 nothing moves, at 5 a is pulled toward b, at 3 and 0.5 they are pushed apart.
		for (float[] c : cases) {
			VerletSphere a = sphere(0, 2);
			VerletSphere b = sphere(c[0], 2);
			VerletMath.collideLiquid(a, b, 1);
			a.p.getVelocity(va);
			b.p.getVelocity(vb);
			assertEquals("at " + c[0], c[1], va.x, 1e-5f);
			assertEquals("at " + c[0], c[2], vb.x, 1e-5f);
		}

		// Coincident centres, here one drop twice, give no direction and are skipped.
		VerletSphere d = sphere(1, 2);
		// The same drop twice has zero distance, so its old position is unchanged.
		VerletMath.collideLiquid(d, d, 1);
		assertEquals(1, d.p.old.x, 0);
	}
}
