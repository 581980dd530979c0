package quarovan.util;

/**
 * hash(key, bits) gives an index in [0, 1 << bits), the group index of the hash maps.
 */
public class Hasher {
	public static int hash(Object key, int bits) {
		return hash(key.hashCode(), bits);
	}

	public static int hash(byte key, int bits) {
		return hash((int) key, bits);
	}

	public static int hash(short key, int bits) {
		return hash((int) key, bits);
	}

	public static int hash(long key, int bits) {
		// Folds the high half into the low half so that both halves affect the index.
		return hash((int) (key ^ (key >>> 32)), bits);
	}

	public static int hash(int key, int bits) {
		// Mixes the high bits into the low ones, which the mask keeps.
		int h = key * 0x9E3779B9;
		h ^= h >>> 16;
		// e.g. bits 4 keeps the low four bits, giving 0..15. With bits 0 the result is always 0.
		return h & ((1 << bits) - 1);
	}
}
