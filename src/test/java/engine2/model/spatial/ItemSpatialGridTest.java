/*
 * Checks that ItemSpatialGrid2D files each item in the cell under its position and keeps an item
 * at the grid's edge out of every cell while still visiting it. It also checks that update moves
 * an item's cell entry and that remove drops it. The helpers place an item and count every visited
 * item.
 */
package engine2.model.spatial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import quarovan.math.Sphere;

import engine2.model.Item;

import org.junit.Test;

public class ItemSpatialGridTest {
	/**
	 * Resets the matrix to a pure translation and recomputes the bounding sphere, so the grid sees
	 * the new position, then returns the same item for chaining.
	 */
	private static Item at(Item item, float x, float y, float z) {
		item.matrix().identity().translate(x, y, z);
		item.calcBoundingSphere();
		return item;
	}

	private static int count(ItemSpatial spatial) {
		final int[] n = new int[1];
		// The culler accepts every sphere, so this visits every item; the one-element array lets
		// the anonymous visitor add to the count.
		spatial.visit(new ItemVisitor() {
			public void visit(Item item) {
				n[0]++;
			}
		}, new SpatialCuller() {
			public boolean accept(Sphere sphere) {
				return true;
			}
		});
		return n[0];
	}

	@Test
	public void grid2DFilesByCellAndFollowsUpdates() {
		ItemSpatialGrid2D grid = new ItemSpatialGrid2D(10f, 10f, 3f); // 4x4 cells of 2.5
		Item a = at(new Item(), 7.5f, 1f, 0f);
		Item out = at(new Item(), 10f, 5f, 0f);
		grid.put(a);
		grid.put(out);
		// With 2.5-wide cells, x 7.5 falls in column 3 (7.5 / 2.5 = 3) and y 1 falls in row 0.
		assertTrue(grid.lookupCell(3, 0).contains(a));
		for (int x = 0; x < 4; x++)
			for (int y = 0; y < 4; y++)
				assertFalse(grid.lookupCell(x, y).contains(out));
		// Both items are visited, so the edge item is held outside the cells but is not lost.
		assertEquals(2, count(grid));

		grid.update(at(a, 1f, 9f, 0f));
		// x 1 falls in column 0 and y 9 in row 3 (9 / 2.5 = 3.6), and the old entry in (3, 0) must
		// be gone.
		assertTrue(grid.lookupCell(0, 3).contains(a));
		assertFalse(grid.lookupCell(3, 0).contains(a));
		grid.update(at(a, -1f, 9f, 0f)); // just below the minimum: to the outer bag, and back
		assertEquals(0, grid.lookupCell(0, 3).size());
		grid.update(at(a, 2f, 9f, 0f));
		assertEquals(1, grid.lookupCell(0, 3).size());

		grid.remove(a);
		assertEquals(0, grid.lookupCell(0, 3).size());
		assertEquals(1, count(grid));
	}
}
