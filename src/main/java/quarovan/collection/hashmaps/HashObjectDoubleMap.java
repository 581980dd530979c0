/*
 * Maps object keys to double values by hashing each key into one of 1 << bits groups, each a small
 * unsorted list searched with equals. put and both remove overloads keep the shared entry count up
 * to date. When the average per group passes max_avg, or falls under min_avg, they call rebuild
 * with one bit more or one bit fewer. rebuild puts every entry back through put into new groups.
 * The key iterator walks a snapshot of the group array and can delete the key it last returned.
 */
package quarovan.collection.hashmaps;

import quarovan.collection.iterators.ObjectIterator;
import quarovan.math.EasyMath;
import quarovan.util.ArrayUtil;
import quarovan.util.Hasher;

import java.util.NoSuchElementException;

// map from objects to double values; keys are spread over 2^bits groups by their hash
public class HashObjectDoubleMap
{
    private int                                  count;
    private int                                  bits;

    private HashObjectDoubleMap.HashGroup[]      groups = new HashObjectDoubleMap.HashGroup[0];

    // average number of entries per group used to shrink, size and grow the map
    private static final int                     min_avg = 2;
    private static final int                     aim_avg = 3;
    private static final int                     max_avg = 4;

    /**
     * Bucket: keys and vals are parallel arrays whose first size slots hold the live entries, in
     * no fixed order, scanned linearly with equals.
     */
    private class HashGroup
    {
        Object   [] keys = new Object   [2];
        double[] vals = new double[2];
        int         size;

        // constructor
        HashGroup()
        {
        }

        // events
        double          put   (Object key, double        val){ for (int i = 0; i < this.size; i++) if (this.keys[i].equals(key)){ double old = this.vals[i]; this.vals[i] = val; return old; } if (this.size == this.keys.length){ this.keys = ArrayUtil.growBy(this.keys, this.keys.length); this.vals = ArrayUtil.growBy(this.vals, this.vals.length); } this.keys[this.size] = key; this.vals[this.size] = val; this.size++; return 0; }
        /**
         * Moves the last live entry into the freed slot, so the order inside a group changes; a
         * missing key throws and size stays the same.
         */
        double          remove(Object key            ){ for (int i = 0; i < this.size; i++) if (this.keys[i].equals(key)){ double old = this.vals[i]; this.size--; this.keys[i] = this.keys[this.size]; this.vals[i] = this.vals[this.size]; return old; } throw new IllegalArgumentException("key not found: " + key); }
        double          remove(Object key, double def){ for (int i = 0; i < this.size; i++) if (this.keys[i].equals(key)){ double old = this.vals[i]; this.size--; this.keys[i] = this.keys[this.size]; this.vals[i] = this.vals[this.size]; return old; } return def; }
        /**
         * Removes by position; the iterator relies on the group's last entry being moved to off.
         */
        void removeAt(int off){                                                                                                                     this.size--; this.keys[off] = this.keys[this.size];                        this.vals[off] = this.vals[this.size];                                            }
        double   get(Object key            ){ for (int i = 0; i < this.size; i++) if (this.keys[i].equals(key)) return this.vals[i]; throw new IllegalArgumentException("key not found: " + key); }
        double   get(Object key, double def){ for (int i = 0; i < this.size; i++) if (this.keys[i].equals(key)) return this.vals[i];                                                                  return def; }
        boolean has(Object key            ){ for (int i = 0; i < this.size; i++) if (this.keys[i].equals(key)) return true;                                                                         return false; }
        void clear(         ){ this.size = 0; }
    }

    // constructors
    public HashObjectDoubleMap()
    {
        // Capacity 4 over aim_avg is 1 by integer division, and bestBits clamps into [2, 16], so
        // the map starts with at least 4 groups.
        this(4);
    }

    public HashObjectDoubleMap(int capacity)
    {
        this.rebuild(this.bestBits(capacity));
    }

    // events
    public double put(Object key, double val)
    {
        HashObjectDoubleMap.HashGroup group = this.groups[Hasher.hash(key, this.bits)];
        int s0 = group.size;
        double prev = group.put(key, val);
        int s1 = group.size;

        // count rises only if the group grew, that is, if the key was new. Example: with bits 2
        // the limit is 4 << 2 = 16, so the 17th distinct key rebuilds with bits 3, giving 8
        // groups.
        if (s1 != s0 && ++this.count > HashObjectDoubleMap.max_avg << this.bits) this.rebuild(++this.bits);

        return prev;
    }

    public double remove(Object key)
    {
        HashObjectDoubleMap.HashGroup group = this.groups[Hasher.hash(key, this.bits)];
        int s0 = group.size;
        double prev = group.remove(key);
        int s1 = group.size;

        // group.remove throws for a missing key, so here the size always drops. Example: with bits
        // 3, going from 16 to 15 entries gives 15 > 4 and 15 < 16, so the map drops to 4 groups.
        if (s1 != s0 && --this.count > HashObjectDoubleMap.max_avg && this.count < HashObjectDoubleMap.min_avg << this.bits) this.rebuild(--this.bits);

        return prev;
    }

    public double remove(Object key, double def)
    {
        HashObjectDoubleMap.HashGroup group = this.groups[Hasher.hash(key, this.bits)];
        int s0 = group.size;
        double prev = group.remove(key, def);
        int s1 = group.size;

        // A missing key returns def with the group unchanged, so s1 equals s0 and count is
        // untouched.
        if (s1 != s0 && --this.count > HashObjectDoubleMap.max_avg && this.count < HashObjectDoubleMap.min_avg << this.bits) this.rebuild(--this.bits);

        return prev;
    }

    public double get(Object key)
    {
        return this.groups[Hasher.hash(key, this.bits)].get(key);
    }

    public double get(Object key, double def)
    {
        return this.groups[Hasher.hash(key, this.bits)].get(key, def);
    }

    public boolean has(Object key)
    {
        return this.groups[Hasher.hash(key, this.bits)].has(key);
    }

    public void clear()
    {
        for (int i = 0; i < this.groups.length; i++)
        {
            this.groups[i].clear();
        }

        this.count = 0;
    }

    // properties
    public int size()
    {
        return this.count;
    }

    public void shrink()
    {
        // Chooses bits from the current count, around aim_avg entries per group, and redistributes
        // every entry; the group count can go down or up.
        this.rebuild(this.bestBits(this.count));
    }

    // iterator
    public ObjectIterator keyIterator()
    {
        // Holds this array rather than the field, so a rebuild after this call leaves the iterator
        // walking the old groups.
        HashObjectDoubleMap.HashGroup[] local = this.groups;

        return new ObjectIterator()
        {
            int     groupIndex   = 0;
            int     elementIndex = -1;
            boolean removed      = false;

            public boolean hasNext()
            {
                int     groupIndex    = this.groupIndex;
                int     elementIndex  = this.elementIndex;

                // Skips used-up and empty groups and returns false once the last group is passed.
                // Example: from (0, -1) with group sizes 0 then 2, it checks (0, 0), then (1, 0),
                // and returns true.
                for (elementIndex++; elementIndex >= local[groupIndex].size; groupIndex++, elementIndex = 0)
                {
                    if (groupIndex + 1 >= local.length)
                    {
                        return false;
                    }
                }

                return true;
            }

            public Object next()
            {
                this.removed = false;

                it:
                {
                    // Advances the cursor fields themselves; when a group is used up and another
                    // follows, the body resets elementIndex to 0 before the update moves to the
                    // next group.
                    for (elementIndex++; ; this.groupIndex++)
                    {
                        if (this.elementIndex >= local[this.groupIndex].size)
                        {
                            if (this.groupIndex + 1 >= local.length)
                            {
                                throw new NoSuchElementException();
                            }
                        }
                        else
                        {
                            break it;
                        }

                        this.elementIndex = 0;
                    }
                }

                return local[this.groupIndex].keys[this.elementIndex];
            }

            public void remove()
            {
                if (this.removed)
                    throw new NoSuchElementException("selected item already removed");

                this.removed = true;
                // Lowers count directly, without the rebuild check that the map's remove methods
                // make.
                local[this.groupIndex].removeAt(this.elementIndex);
                HashObjectDoubleMap.this.count--;

                // the group's last element was moved into the freed slot; step back so next() visits it
                this.elementIndex--;
            }
        };
    }

    // internal workings
    // bits must be within the [2, 16] range
    private final int bestBits(int capacity)
    {
        // capacity / aim_avg is the group count wanted at about three entries each; its bit width,
        // kept within [2, 16], becomes bits.
        return EasyMath.clamp(EasyMath.widthInBits(capacity / aim_avg), 2, 16);
    }

    // (re)builds the set sized for new bits
    private final void rebuild(int bits)
    {
        // Set before the reinsertion below, since put hashes with this.bits.
        this.bits = bits;

        Object[] keys = new Object[this.count];
        double[] vals = new double[this.count];

        int p = 0;
        for (int i = 0; i < this.groups.length; i++)
            for (int k = 0; k < this.groups[i].size; k++)
            {
                keys[p] = this.groups[i].keys[k];
                vals[p] = this.groups[i].vals[k];
                p++;
            }

        // The walk must find exactly count entries; any other total means count and the group
        // sizes disagree.
        if (p != keys.length || p != vals.length)
            throw new IllegalStateException("corrupt set");

        // Reset because each put below counts its entry again, bringing count back to the old
        // total.
        this.count = 0;

        int groupCount = 1 << this.bits;
        this.groups = new HashObjectDoubleMap.HashGroup[groupCount];

        for (int i = 0; i < this.groups.length; i++)
        {
            this.groups[i] = new HashObjectDoubleMap.HashGroup();
        }

        for (int i = 0; i < keys.length; i++)
        {
            this.put(keys[i], vals[i]);
        }
    }
}
