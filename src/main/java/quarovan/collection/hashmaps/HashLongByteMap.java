/*
 * Maps long keys to byte values with chained hashing: a key belongs to the group at
 * Hasher.hash(key, bits), one of 1 << bits groups, and is found there by linear scan. Each public
 * operation delegates to that group and detects an insert or removal by comparing the group's size
 * before and after the call. Count drives resizing: more than four keys per group on average
 * doubles the groups, and fewer than two halves them. Both cases use rebuild, which copies all
 * entries out and puts them back.
 */
package quarovan.collection.hashmaps;

import quarovan.collection.iterators.LongIterator;
import quarovan.math.EasyMath;
import quarovan.util.ArrayUtil;
import quarovan.util.Hasher;

import java.util.NoSuchElementException;

public class HashLongByteMap {
  private int count;
  private int bits;

  private HashGroup[] groups = new HashGroup[0];

  /**
   * Keys and values sit at the same index below size; removal fills the gap with the last entry,
   * so order within a group changes.
   */
  private class HashGroup {
    long[] keys = new long[2];
    byte[] vals = new byte[2];
    int size;

    /**
     * An overwrite returns the old byte. An insert returns 0, the same as an overwritten 0, so has
     * is the way to tell them apart. Full arrays are grown together through ArrayUtil.growBy by
     * their current length.
     */
    byte put(long key, byte val) {
      for (int i = 0; i < this.size; i++) {
        if (this.keys[i] == key) {
          byte old = this.vals[i];
          this.vals[i] = val;
          return old;
        }
      }

      if (this.size == this.keys.length) {
        this.keys = ArrayUtil.growBy(this.keys, this.keys.length);
        this.vals = ArrayUtil.growBy(this.vals, this.vals.length);
      }

      this.vals[size] = val;
      this.keys[size] = key;
      this.size++;

      return 0;
    }

    /**
     * The throw on a missing key keeps HashLongByteMap.remove from ever decrementing count for a
     * key it does not hold.
     */
    byte remove(long key) {
      for (int i = 0; i < size; i++) {
        if (keys[i] == key) {
          byte old = vals[i];
          size--;
          keys[i] = keys[size];
          vals[i] = vals[size];
          return old;
        }
      }
      throw new IllegalArgumentException("key not found: " + key);
    }

    byte remove(long key, byte def) {
      for (int i = 0; i < size; i++) {
        if (keys[i] == key) {
          byte old = vals[i];
          size--;
          keys[i] = keys[size];
          vals[i] = vals[size];
          return old;
        }
      }
      return def;
    }

    void removeAt(int off) {
      this.size--;
      this.keys[off] = this.keys[size];
      this.vals[off] = this.vals[size];
    }

    byte get(long key) {
      for (int i = 0; i < this.size; i++) {
        if (this.keys[i] == key) {
          return this.vals[i];
        }
      }
      throw new IllegalArgumentException("key not found: " + key);
    }

    byte get(long key, byte def) {
      for (int i = 0; i < this.size; i++) {
        if (this.keys[i] == key) {
          return this.vals[i];
        }
      }
      return def;
    }

    boolean has(long key) {
      for (int i = 0; i < this.size; i++) {
        if (this.keys[i] == key) {
          return true;
        }
      }
      return false;
    }

    /**
     * Leaves array lengths and stale contents as they are; only size matters.
     */
    void clear() {
      this.size = 0;
    }
  }

  public HashLongByteMap() {
    this(4);
  }

  public HashLongByteMap(int capacity) {
    this.rebuild(this.bestBits(capacity));
  }

  public byte put(long key, byte val) {
    HashGroup group = this.groups[Hasher.hash(key, this.bits)];
    int s0 = group.size;
    byte prev = group.put(key, val);
    int s1 = group.size;

    if (s1 != s0) {
      count++;

      // Four groups (bits 2) allow 16 keys; the 17th rebuilds into eight groups. The following
      // reinsertion stays under the new limit of 32, so rebuild is not re-entered.
      if (count > max_avg << bits) {
        rebuild(++bits);
      }
    }

    return prev;
  }

  public byte remove(long key) {
    HashGroup group = this.groups[Hasher.hash(key, this.bits)];
    int s0 = group.size;
    byte prev = group.remove(key);
    int s1 = group.size;

    if (s1 != s0) {
      count--;

      // Eight groups shrink to four once count falls to 15, below 2 << 3. Maps holding four or
      // fewer keys skip shrinking altogether.
      if (count > max_avg && count < min_avg << bits) {
        rebuild(--bits);
      }
    }

    return prev;
  }

  public byte remove(long key, byte def) {
    HashGroup group = this.groups[Hasher.hash(key, this.bits)];
    int s0 = group.size;
    byte prev = group.remove(key, def);
    int s1 = group.size;

    if (s1 != s0) {
      count--;

      if (count > max_avg && count < min_avg << bits) {
        rebuild(--bits);
      }
    }

    return prev;
  }

  public byte get(long key) {
    return this.groups[Hasher.hash(key, this.bits)].get(key);
  }

  public byte get(long key, byte def) {
    return this.groups[Hasher.hash(key, this.bits)].get(key, def);
  }

  public boolean has(long key) {
    return this.groups[Hasher.hash(key, this.bits)].has(key);
  }

  public void clear() {
    for (int i = 0; i < this.groups.length; i++) {
      this.groups[i].clear();
    }
    this.count = 0;
  }

  public int size() {
    return this.count;
  }

  public void shrink() {
    this.rebuild(this.bestBits(this.count));
  }

  public LongIterator keyIterator() {
    // Captured at creation; a rebuild caused by a later put or remove swaps in a new array that
    // this iterator does not see.
    final HashGroup[] local = groups;

    return new LongIterator() {
      int groupIndex = 0;
      int elementIndex = -1;
      boolean removed = false;

      @Override
      public boolean hasNext() {
        // Copies of the cursor let hasNext look ahead past empty groups without moving it.
        int groupIndex = this.groupIndex;
        int elementIndex = this.elementIndex + 1;

        while (elementIndex >= local[groupIndex].size) {
          if (groupIndex + 1 >= local.length) {
            return false;
          }
          groupIndex++;
          elementIndex = 0;
        }

        return true;
      }

      @Override
      public long next() {
        this.removed = false;
        this.elementIndex++;

        while (this.elementIndex >= local[groupIndex].size) {
          if (groupIndex + 1 >= local.length) {
            throw new NoSuchElementException();
          }
          this.groupIndex++;
          this.elementIndex = 0;
        }
        return local[groupIndex].keys[this.elementIndex];
      }

      @Override
      public void remove() {
        if (this.removed) {
          throw new NoSuchElementException("selected item already removed");
        }

        this.removed = true;

        // The group's last key lands in the current slot, and decrementing elementIndex makes the
        // next call to next return it. With keys a, b, c and the cursor on a, the group becomes c,
        // b and next yields c. Count is lowered by hand with no resize, keeping the cursor valid.
        local[this.groupIndex].removeAt(this.elementIndex);
        HashLongByteMap.this.count--;
        this.elementIndex--;
      }
    };
  }

  private static final int min_avg = 2;
  private static final int aim_avg = 3;
  private static final int max_avg = 4;

  /**
   * Default capacity 4 divided by aim_avg gives 1. Its bit width is then passed to EasyMath.clamp
   * with bounds 2 and 16.
   */
  private final int bestBits(int capacity) {
    return EasyMath.clamp(EasyMath.widthInBits(capacity / aim_avg), min_avg, 16);
  }

  private final void rebuild(int bits) {
    // Must precede reinsertion so put hashes with the new bit count.
    this.bits = bits;

    long[] keys = new long[count];
    byte[] vals = new byte[count];

    int p = 0;

    for (int i = 0; i < groups.length; i++) {
      for (int k = 0; k < groups[i].size; k++) {
        keys[p] = groups[i].keys[k];
        vals[p] = groups[i].vals[k];
        p++;
      }
    }
    if (p != keys.length || p != vals.length) {
      throw new IllegalStateException("corrupt set");
    }

    // Zeroed because every put in the loop below counts its key again.
    count = 0;

    int groupCount = (1 << bits);
    groups = new HashGroup[groupCount];
    for (int i = 0; i < groups.length; i++) {
      groups[i] = new HashGroup();
    }

    for (int i = 0; i < keys.length; i++) {
      this.put(keys[i], vals[i]);
    }
  }
}
