/*
 * A liquid is a body of drops that share one radius and one friction. Each solve first runs the
 * springs and then rebuilds the grid from the drops' current positions. The visitor then collides
 * the drops within each cell and with those of its neighbour cells. Last, the drops outside the
 * grid's area are collided among themselves.
 */
package quarovan.verlet.liquid;

import quarovan.util.Bag;
import quarovan.verlet.VerletBody;
import quarovan.verlet.VerletFeedback;
import quarovan.verlet.VerletMath;
import quarovan.verlet.VerletParticle;
import quarovan.verlet.VerletSphere;

/**
 * A body of drops that attract and repel their neighbours, found through the grid.
 */
public class VerletLiquid extends VerletBody {
	private final float radius, viscosity, invFriction;
	private final VerletLiquidGrid grid;
	private final VerletLiquidVisitor visitor = new VerletLiquidVisitor() {
		@Override
		public void visit(int dataX, int dataY, int dataZ, Bag<VerletSphere> insiders, Bag<VerletSphere> outsiders) {
			VerletLiquid.this.collide(insiders, outsiders);
		}
	};

	public VerletLiquid(float radius, float viscosity, float friction, VerletLiquidGrid grid) {
		this.radius = radius;
		this.viscosity = viscosity;
		// A friction of 0.2 gives 0.8, the velocity factor each new drop gets as its invFriction.
		this.invFriction = 1 - friction;

		// Cells as large as collideLiquid's reach keep every interacting pair in neighbouring cells.
		float reach = radius * 3;
		// A grid with another cell size is copied, so the grid passed in keeps its own size.
		this.grid = grid.getCellSize() == reach ? grid : grid.copy(reach);
	}

	public void addDrop(float x, float y, float z) {
		this.listSpheres().add(new VerletSphere(new VerletParticle(x, y, z), this.radius, this.invFriction));
	}

	@Override
	protected void solve(VerletFeedback feedback) {
		super.solve(feedback);

		// The grid is rebuilt on every solve because the drops have moved since the last one.
		this.grid.clear();
		for (VerletSphere drop : this.listSpheres())
			this.grid.put(drop);

		this.grid.visit(this.visitor);

		// Outer drops are tested only against each other, with an empty bag as outsiders.
		if (this.grid.outerCount() != 0)
			this.collide(this.grid.getOuterSpheres(), new Bag<VerletSphere>());
	}

	private void collide(Bag<VerletSphere> insiders, Bag<VerletSphere> outsiders) {
		for (int i = 0, size = insiders.size(); i < size; i++) {
			VerletSphere a = insiders.get(i);

			// Starting j at i + 1 tests each pair of insiders once, and each insider then meets
			// every outsider.
			for (int j = i + 1; j < size; j++)
				VerletMath.collideLiquid(a, insiders.get(j), this.viscosity);

			for (int j = 0, count = outsiders.size(); j < count; j++)
				VerletMath.collideLiquid(a, outsiders.get(j), this.viscosity);
		}
	}
}
