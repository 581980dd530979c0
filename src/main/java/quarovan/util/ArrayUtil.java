/*
 * Each overload returns a new array of the same element type, with the old elements copied to the
 * front and the length grown by amount.
 */
package quarovan.util;

import java.util.Arrays;

/**
 * growBy returns a copy of the array that is longer by the given amount.
 */
public class ArrayUtil {
	/**
	 * Arrays.copyOf fills the added slots with null, zero or false. A negative amount shortens the
	 * copy instead, and a resulting negative length throws NegativeArraySizeException.
	 */
	public static <T> T[] growBy(T[] arr, int amount) {
		return Arrays.copyOf(arr, arr.length + amount);
	}

	public static boolean[] growBy(boolean[] arr, int amount) {
		return Arrays.copyOf(arr, arr.length + amount);
	}

	public static byte[] growBy(byte[] arr, int amount) {
		return Arrays.copyOf(arr, arr.length + amount);
	}

	public static short[] growBy(short[] arr, int amount) {
		return Arrays.copyOf(arr, arr.length + amount);
	}

	public static char[] growBy(char[] arr, int amount) {
		return Arrays.copyOf(arr, arr.length + amount);
	}

	public static int[] growBy(int[] arr, int amount) {
		return Arrays.copyOf(arr, arr.length + amount);
	}

	public static long[] growBy(long[] arr, int amount) {
		return Arrays.copyOf(arr, arr.length + amount);
	}

	public static float[] growBy(float[] arr, int amount) {
		return Arrays.copyOf(arr, arr.length + amount);
	}

	public static double[] growBy(double[] arr, int amount) {
		return Arrays.copyOf(arr, arr.length + amount);
	}
}
