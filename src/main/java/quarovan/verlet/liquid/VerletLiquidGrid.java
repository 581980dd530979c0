/*
 * Spatial index for liquid drops: spheres are put into cells, cleared, queried by a bounding
 * sphere's box, visited, and outer spheres counted and listed.
 */
package quarovan.verlet.liquid;

import quarovan.util.Bag;
import quarovan.verlet.VerletSphere;

public interface VerletLiquidGrid {
	public float getCellSize();

	public VerletLiquidGrid copy(float cellSize);

	public void clear();

	public void put(VerletSphere drop);

	public void queryBoundingBox(VerletSphere boundingSphere, Bag<VerletSphere> results);

	public void visit(VerletLiquidVisitor visitor);

	public int outerCount();

	public Bag<VerletSphere> getOuterSpheres();
}
