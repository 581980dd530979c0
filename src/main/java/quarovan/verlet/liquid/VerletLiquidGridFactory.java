package quarovan.verlet.liquid;

public class VerletLiquidGridFactory {
	/**
	 * A uniform grid over the area. VerletLiquid copies it with cells as large as a drop's reach.
	 */
	public static VerletLiquidGrid createGridForXY(float xMin, float xMax, float yMin, float yMax) {
		// VerletLiquid keeps these 10-unit cells only when three times its drop radius equals 10
		// exactly.
		return new VerletLiquidGridXY(xMin, xMax, yMin, yMax, 10);
	}
}
