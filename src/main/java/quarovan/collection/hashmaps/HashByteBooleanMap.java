/*
 * Stores byte keys with boolean values in a chained hash table of 1 << bits groups, each a small
 * unsorted pair of parallel arrays searched linearly. Every keyed operation picks one group with
 * Hasher.hash(key, bits) and delegates to it. The outer methods keep count in step with the group
 * sizes and call rebuild when the average group size leaves the 2-to-4 band; rebuild sets the new
 * bits, allocates fresh groups and re-puts every entry. The key iterator walks the groups in index
 * order and can delete through removeAt, adjusting the shared count.
 */
package quarovan.collection.hashmaps;

import quarovan.collection.iterators.ByteIterator;
import quarovan.math.EasyMath;
import quarovan.util.ArrayUtil;
import quarovan.util.Hasher;

import java.util.NoSuchElementException;

public class HashByteBooleanMap
{
    /**
     * Total entries across all groups; rebuild relies on it equalling the sum of the group sizes.
     */
    private int count;
    /**
     * Number of hash bits; after any rebuild, groups.length equals 1 << bits.
     */
    private int bits;
    private HashGroup[] groups;

    /**
     * put grows the table once count passes max_avg per group, the removes shrink it below min_avg
     * per group, and bestBits sizes for aim_avg; min_avg is also passed to EasyMath.clamp as a
     * bound in bestBits.
     */
    private static final int min_avg = 2, aim_avg = 3, max_avg = 4;

    /**
     * One bucket: keys[i] pairs with vals[i] for i < size, in no particular order; slots at or
     * past size hold stale data and are ignored.
     */
    private class HashGroup
    {
        byte[] keys;
        boolean[] vals;
        int size;

        HashGroup()
        {
            this.keys = new byte[2];
            this.vals = new boolean[2];
        }

        /**
         * Returns the old value on overwrite and false on insert, so the return value cannot tell
         * a new key from one that held false; the map checks the size change instead. Both arrays
         * grow together so their indices stay paired.
         */
        boolean put(byte key, boolean val)
        {
            for (int i = 0; i < this.size; i++)
            {
                if (this.keys[i] == key)
                {
                    boolean old = this.vals[i];
                    this.vals[i] = val;
                    return old;
                }
            }
            if (this.size == this.keys.length)
            {
                this.keys = ArrayUtil.growBy(this.keys, this.keys.length);
                this.vals = ArrayUtil.growBy(this.vals, this.vals.length);
            }
            this.keys[this.size] = key;
            this.vals[this.size] = val;
            this.size++;
            return false;
        }

        /**
         * Fills the hole by moving the last entry into slot i, which keeps entries packed but
         * reorders them. An absent key throws and leaves size unchanged.
         */
        boolean remove(byte key)
        {
            for (int i = 0; i < this.size; i++)
            {
                if (this.keys[i] == key)
                {
                    boolean old = this.vals[i];
                    this.size--;
                    this.keys[i] = this.keys[this.size];
                    this.vals[i] = this.vals[this.size];
                    return old;
                }
            }
            throw new IllegalArgumentException("key not found: " + key);
        }

        boolean remove(byte key, boolean def)
        {
            for (int i = 0; i < this.size; i++)
            {
                if (this.keys[i] == key)
                {
                    boolean old = this.vals[i];
                    this.size--;
                    this.keys[i] = this.keys[this.size];
                    this.vals[i] = this.vals[this.size];
                    return old;
                }
            }
            return def;
        }

        /**
         * Same swap-with-last removal, but by position; off must be below size.
         */
        void removeAt(int off)
        {
            this.size--;
            this.keys[off] = this.keys[this.size];
            this.vals[off] = this.vals[this.size];
        }

        boolean get(byte key)
        {
            for (int i = 0; i < this.size; i++)
            {
                if (this.keys[i] == key)
                {
                    return this.vals[i];
                }
            }
            throw new IllegalArgumentException("key not found: " + key);
        }

        boolean get(byte key, boolean def)
        {
            for (int i = 0; i < this.size; i++)
            {
                if (this.keys[i] == key)
                {
                    return this.vals[i];
                }
            }
            return def;
        }

        boolean has(byte key)
        {
            for (int i = 0; i < this.size; i++)
            {
                if (this.keys[i] == key)
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * Only resets size; the arrays keep their length for reuse.
         */
        void clear()
        {
            this.size = 0;
        }
    }

    public HashByteBooleanMap()
    {
        this(4);
    }

    public HashByteBooleanMap(int capacity)
    {
        // An empty group array and a zero count give rebuild nothing to copy on first use.
        this.groups = new HashGroup[0];
        this.rebuild(this.bestBits(capacity));
    }

    public boolean put(byte key, boolean val)
    {
        HashGroup group = this.groups[Hasher.hash(key, this.bits)];

        int s0 = group.size;
        boolean prev = group.put(key, val);
        int s1 = group.size;
        // Size changes only when a new key was added, so overwrites never touch count.
        if (s1 != s0)
        {
            // With bits 2 (4 groups) the limit is 4 << 2 = 16, so the 17th distinct key rebuilds
            // into 8 groups.
            if (++this.count > (max_avg << this.bits))
            {
                this.rebuild(++this.bits);
            }
        }

        return prev;
    }

    public boolean remove(byte key)
    {
        HashGroup group = this.groups[Hasher.hash(key, this.bits)];

        int s0 = group.size;
        boolean prev = group.remove(key);
        int s1 = group.size;
        if (s1 != s0)
        {
            // Shrinks by one bit when fewer than two per group remain, but only while more than
            // four entries are left: with bits 3 the limit is 16, so dropping to 15 rebuilds into
            // 4 groups.
            if (--this.count > max_avg && this.count < (min_avg << this.bits))
            {
                this.rebuild(--this.bits);
            }
        }

        return prev;
    }

    public boolean remove(byte key, boolean def)
    {
        HashGroup group = this.groups[Hasher.hash(key, this.bits)];

        int s0 = group.size;
        // A missing key returns def with the group size unchanged, so no resize happens.
        boolean prev = group.remove(key, def);
        int s1 = group.size;
        if (s1 != s0)
        {
            if (--this.count > max_avg && this.count < (min_avg << this.bits))
            {
                this.rebuild(--this.bits);
            }
        }

        return prev;
    }

    public boolean get(byte key)
    {
        return this.groups[Hasher.hash(key, this.bits)].get(key);
    }

    public boolean get(byte key, boolean def)
    {
        return this.groups[Hasher.hash(key, this.bits)].get(key, def);
    }

    public boolean has(byte key)
    {
        return this.groups[Hasher.hash(key, this.bits)].has(key);
    }

    /**
     * Keeps the current bits and group arrays, so later puts reuse the old capacity.
     */
    public void clear()
    {
        for (int i = 0; i < this.groups.length; i++)
        {
            this.groups[i].clear();
        }
        this.count = 0;
    }

    public int size()
    {
        return this.count;
    }

    public void shrink()
    {
        // Re-sizes to whatever bestBits gives for the current count, which can add bits as well as
        // remove them.
        this.rebuild(this.bestBits(this.count));
    }

    public ByteIterator keyIterator()
    {
        // Captures the current group array; a rebuild triggered later through put or remove
        // replaces this.groups, and the iterator keeps walking the old one.
        final HashGroup[] local = this.groups;

        return new ByteIterator()
        {
            int groupIndex = 0;
            // Starts at -1 so the first next lands on element 0 of group 0.
            int elementIndex = -1;

            boolean removed = false;

            @Override
            public boolean hasNext()
            {
                // Works on local copies so the lookahead moves no cursor, skipping empty groups
                // exactly as next does.
                int groupIndex = this.groupIndex;
                int elementIndex = this.elementIndex + 1;
                while (elementIndex >= local[groupIndex].size)
                {
                    if (groupIndex + 1 < local.length)
                    {
                        groupIndex++;
                        elementIndex = 0;
                        continue;
                    }
                    return false;
                }
                return true;
            }

            @Override
            public byte next()
            {
                this.removed = false;
                this.elementIndex++;
                while (this.elementIndex >= local[this.groupIndex].size)
                {
                    if (this.groupIndex + 1 < local.length)
                    {
                        this.groupIndex++;
                        this.elementIndex = 0;
                        continue;
                    }
                    throw new NoSuchElementException();
                }
                return local[this.groupIndex].keys[this.elementIndex];
            }

            @Override
            public void remove()
            {
                if (this.removed)
                    throw new NoSuchElementException("selected item already removed");
                this.removed = true;

                // removeAt moves the group's last key into this slot, so stepping elementIndex
                // back makes the next call visit that moved key rather than skip it. count is
                // decremented directly, so no shrink rebuild happens during iteration.
                local[this.groupIndex].removeAt(this.elementIndex--);
                HashByteBooleanMap.this.count--;
            }
        };
    }

    /* number of hash bits for the given capacity at the aimed average group size */
    private final int bestBits(int capacity)
    {
        // Integer-divides the capacity by aim_avg before taking its bit width; the default
        // capacity 4 gives 4 / 3 = 1.
        return EasyMath.clamp(EasyMath.widthInBits(capacity / aim_avg), min_avg, 16);
    }

    /**
     * Flattens all entries into temporary arrays sized by count, then re-puts them into 1 << bits
     * fresh groups.
     */
    private final void rebuild(int bits)
    {
        this.bits = bits;

        byte[] keys = new byte[this.count];
        boolean[] vals = new boolean[this.count];
        int p = 0;
        for (int i = 0; i < this.groups.length; i++)
        {
            for (int k = 0; k < this.groups[i].size; k++)
            {
                keys[p] = this.groups[i].keys[k];
                vals[p] = this.groups[i].vals[k];
                p++;
            }
        }

        // Fewer collected entries than count means count and the group sizes had drifted apart.
        if (!(p == keys.length && p == vals.length))
            throw new IllegalStateException("corrupt set");

        // Reset because put recounts every re-inserted entry, checking growth against the new bits
        // as it goes.
        this.count = 0;

        int groupCount = 1 << bits;
        this.groups = new HashGroup[groupCount];
        for (int i = 0; i < this.groups.length; i++)
        {
            this.groups[i] = new HashGroup();
        }

        for (int i = 0; i < keys.length; i++)
        {
            this.put(keys[i], vals[i]);
        }
    }
}
