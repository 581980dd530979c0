package quarovan.verlet.liquid;

import quarovan.util.Bag;
import quarovan.verlet.VerletSphere;

/**
 * Buckets drops into a uniform XY grid by centre; centres outside the area go to the outer bag.
 */
class VerletLiquidGridXY implements VerletLiquidGrid {
	private final float xMin, xMax, yMin, yMax, cellSize;
	private final int w, h;
	private final Bag<VerletSphere>[] cells;
	/**
	 * Drops whose centres lie outside the area. A drop is either here or in one cell, never both.
	 */
	private final Bag<VerletSphere> outer = new Bag<VerletSphere>();
	/**
	 * Reused by every visit, so the bag handed to the visitor is valid only during that call.
	 */
	private final Bag<VerletSphere> outsiders = new Bag<VerletSphere>();

	@SuppressWarnings("unchecked")
	VerletLiquidGridXY(float xMin, float xMax, float yMin, float yMax, float cellSize) {
		this.xMin = xMin;
		this.xMax = xMax;
		this.yMin = yMin;
		this.yMax = yMax;
		this.cellSize = cellSize;

		// Rounding up gives a partial last column its own cells, e.g. width 25 with cells of 10
		// gives 3.
		this.w = (int) Math.ceil((xMax - xMin) / cellSize);
		this.h = (int) Math.ceil((yMax - yMin) / cellSize);

		this.cells = new Bag[this.w * this.h];
		for (int i = 0; i < this.cells.length; i++)
			this.cells[i] = new Bag<VerletSphere>();
	}

	@Override
	public float getCellSize() {
		return this.cellSize;
	}

	@Override
	public VerletLiquidGrid copy(float cellSize) {
		return new VerletLiquidGridXY(this.xMin, this.xMax, this.yMin, this.yMax, cellSize);
	}

	@Override
	public void clear() {
		for (int i = 0; i < this.cells.length; i++)
			this.cells[i].clear();
		this.outer.clear();
	}

	@Override
	public void put(VerletSphere drop) {
		int x = this.cellX(drop.p.now.x);
		int y = this.cellY(drop.p.now.y);

		// The OR is negative whenever either index is negative.
		if ((x | y) < 0 || x >= this.w || y >= this.h)
			this.outer.put(drop);
		else
			this.cells[y * this.w + x].put(drop);
	}

	/**
	 * Adds the drops of every cell the sphere's box touches, and the outer drops if the box
	 * reaches outside the area.
	 */
	@Override
	public void queryBoundingBox(VerletSphere boundingSphere, Bag<VerletSphere> results) {
		float r = boundingSphere.radius;
		// The box corners are turned into cell indexes, which may lie outside 0..w-1 and 0..h-1.
		int x0 = this.cellX(boundingSphere.p.now.x - r);
		int y0 = this.cellY(boundingSphere.p.now.y - r);
		int x1 = this.cellX(boundingSphere.p.now.x + r);
		int y1 = this.cellY(boundingSphere.p.now.y + r);

		// The outer drops are added once whenever the box overhangs any edge of the area.
		if ((x0 | y0) < 0 || x1 >= this.w || y1 >= this.h)
			addAll(this.outer, results);

		// Clamping keeps the loops inside the grid when the box overhangs.
		for (int y = Math.max(y0, 0); y <= Math.min(y1, this.h - 1); y++)
			for (int x = Math.max(x0, 0); x <= Math.min(x1, this.w - 1); x++)
				addAll(this.cells[y * this.w + x], results);
	}

	/**
	 * Visits each non-empty cell with its drops as insiders and, as outsiders, the drops of the
	 * neighbours to the right and above: each pair of neighbouring cells meets once.
	 */
	@Override
	public void visit(VerletLiquidVisitor visitor) {
		for (int y = 0; y < this.h; y++) {
			for (int x = 0; x < this.w; x++) {
				Bag<VerletSphere> insiders = this.cells[y * this.w + x];
				if (insiders.size() == 0)
					continue;

				// Right, lower-left, lower and lower-right here means the x + 1 and y + 1 sides.
				// The other four neighbours are covered when those cells are visited, so no pair
				// of neighbours meets twice.
				this.outsiders.clear();
				this.addCell(x + 1, y);
				this.addCell(x - 1, y + 1);
				this.addCell(x, y + 1);
				this.addCell(x + 1, y + 1);

				visitor.visit(x, y, 0, insiders, this.outsiders);
			}
		}
	}

	@Override
	public int outerCount() {
		return this.outer.size();
	}

	@Override
	public Bag<VerletSphere> getOuterSpheres() {
		return this.outer;
	}

	private void addCell(int x, int y) {
		// y is never negative here, since visit passes only y and y + 1. x needs both checks
		// because of x - 1.
		if (x >= 0 && x < this.w && y < this.h)
			addAll(this.cells[y * this.w + x], this.outsiders);
	}

	private int cellX(float x) {
		// floor rather than a cast, so a point just below xMin gets -1, not 0, and goes to the
		// outer bag.
		return (int) Math.floor((x - this.xMin) / this.cellSize);
	}

	private int cellY(float y) {
		return (int) Math.floor((y - this.yMin) / this.cellSize);
	}

	private static void addAll(Bag<VerletSphere> from, Bag<VerletSphere> to) {
		for (int i = 0, size = from.size(); i < size; i++)
			to.put(from.get(i));
	}
}
