/*
 * Test that decides from an item's bounding sphere whether visit passes it on.
 */
package engine2.model.spatial;

import quarovan.math.Sphere;

public interface SpatialCuller {
	public boolean accept(Sphere sphere);
}
