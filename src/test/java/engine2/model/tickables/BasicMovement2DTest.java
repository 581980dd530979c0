/*
 * Drives BasicMovement2D with move, rotate and tick calls, then checks its position, the item's
 * matrix origin and the item's facing.
 */
package engine2.model.tickables;

import static org.junit.Assert.assertEquals;

import quarovan.math.Vec3;

import engine2.model.Item;

import org.junit.Test;

public class BasicMovement2DTest {
	private static void assertVec(float x, float y, Vec3 v) {
		assertEquals(x, v.x, 1e-4f);
		assertEquals(y, v.y, 1e-4f);
	}

	@Test
	public void movesRelativeToFacing() {
		Item item = new Item();
		BasicMovement2D move = new BasicMovement2D(item);
		move.setPosition(10f, 20f);
		move.moveForward(5f);
		move.tick(0);
		// Forward starts along +y, so 5 forward from (10, 20) ends at (10, 25).
		assertVec(10f, 25f, move.getPosition());

		move.rotate(90f); // turns right: forward is now +x, right is -y
		move.moveForward(2f);
		move.moveSideways(1f);
		move.tick(1);
		// 2 along +x and 1 along -y from (10, 25) gives (12, 24).
		assertVec(12f, 24f, move.getPosition());
		assertVec(12f, 24f, item.matrix().fillOrigin(new Vec3()));
		// After the 90 degree turn, the item's local +y maps to world +x.
		assertVec(1f, 0f, item.matrix().transformOrientation(new Vec3(0f, 1f, 0f)));

		move.tick(2); // requests last one tick
		assertVec(12f, 24f, move.getPosition());
	}
}
