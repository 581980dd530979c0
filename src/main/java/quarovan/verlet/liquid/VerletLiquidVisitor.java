/*
 * Receives one grid cell's coordinates, the drops in that cell as insiders, and nearby drops as
 * outsiders.
 */
package quarovan.verlet.liquid;

import quarovan.util.Bag;
import quarovan.verlet.VerletSphere;

public interface VerletLiquidVisitor {
	void visit(int dataX, int dataY, int dataZ, Bag<VerletSphere> insiders, Bag<VerletSphere> outsiders);
}
