package quarovan.verlet.liquid;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import quarovan.util.Bag;
import quarovan.verlet.VerletParticle;
import quarovan.verlet.VerletSphere;

public class VerletLiquidGridTest {
	private static VerletSphere drop(float x, float y, float radius) {
		return new VerletSphere(new VerletParticle(x, y, 0), radius, 1);
	}

	private static Set<VerletSphere> set(Bag<VerletSphere> bag) {
		// Bags are compared as sets, so their order is never checked.
		Set<VerletSphere> set = new HashSet<VerletSphere>();
		for (int i = 0; i < bag.size(); i++)
			set.add(bag.get(i));
		return set;
	}

	private static Set<VerletSphere> set(VerletSphere... spheres) {
		return new HashSet<VerletSphere>(Arrays.asList(spheres));
	}

	/** Each visit as "x,y", its insiders and its outsiders. */
	private static List<Object> visits(VerletLiquidGrid grid) {
		final List<Object> visits = new ArrayList<Object>();
		grid.visit((x, y, z, insiders, outsiders) -> visits.addAll(Arrays.asList(x + "," + y, set(insiders), set(outsiders))));
		return visits;
	}

	@Test
	public void putQueryAndVisitNeighbours() {
		// The area is 100 by 50, and cells of 10 make 10 by 5 cells.
		VerletLiquidGrid grid = VerletLiquidGridFactory.createGridForXY(0, 100, 0, 50).copy(10);
		assertEquals(10, grid.getCellSize(), 0);

		VerletSphere s00 = drop(5, 5, 1), s10 = drop(15, 5, 1), s01 = drop(5, 15, 1), s33 = drop(35, 35, 1);
		// x -1 and y 60 lie outside the area, so these go to the outer list and not to a cell.
		VerletSphere left = drop(-1, 5, 1), above = drop(50, 60, 1);
		for (VerletSphere s : new VerletSphere[] { s00, s10, s01, s33, left, above })
			grid.put(s);

		assertEquals(2, grid.outerCount());
		assertEquals(set(left, above), set(grid.getOuterSpheres()));

		Bag<VerletSphere> found = new Bag<VerletSphere>();
		// The box spans 7..13 on x and y, so it touches cells 0 and 1 on both axes. It stays
		// inside the area, so no outer drops.
		grid.queryBoundingBox(drop(10, 10, 3), found);
		assertEquals(set(s00, s10, s01), set(found));

		// A box reaching outside the area also gets the outer drops.
		found.clear();
		// The box spans -2..8. Leaving the area adds every outer drop, even "above", which is far
		// from the box.
		grid.queryBoundingBox(drop(3, 3, 5), found);
		assertEquals(set(s00, left, above), set(found));

		// Empty cells are skipped; outsiders are the right and upper neighbours, so s10 and s01
		// meet once, and the outer drops are not visited.
		assertEquals(Arrays.asList("0,0", set(s00), set(s10, s01), "1,0", set(s10), set(s01), "0,1", set(s01), set(), "3,3", set(s33), set()), visits(grid));

		grid.clear();
		assertEquals(0, grid.outerCount());
		// clear empties both the cells and the outer list.
		assertEquals(0, visits(grid).size());
	}
}
