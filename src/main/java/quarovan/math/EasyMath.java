package quarovan.math;

public class EasyMath {
	public static final int clamp(int value, int min, int max) {
		return value < min ? min : (value > max ? max : value);
	}

	/**
	 * Number of bits needed to hold the value: 0 gives 0, 1 gives 1, 5 gives 3, 8 gives 4.
	 */
	public static final int widthInBits(int value) {
		// 0 has 32 leading zeros and gives 0; any negative value gives 32.
		return 32 - Integer.numberOfLeadingZeros(value);
	}

	public static final boolean isPowerOfTwo(int value) {
		// value - 1 clears the lowest set bit. 0 and negative values are excluded.
		return value > 0 && (value & (value - 1)) == 0;
	}

	/**
	 * Where value lies from a (0) to b (1), not clamped.
	 */
	public static final float invLerp(long value, long a, long b) {
		// The cast makes this a float division, so a equal to b gives infinity or NaN rather than
		// an exception.
		return (float) (value - a) / (b - a);
	}
}
