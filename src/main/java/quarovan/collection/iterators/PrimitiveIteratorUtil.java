/*
 * Builds forward-only iterators over a slice from off to off+len-1 of a primitive array or NIO
 * buffer, for byte, short, int, long, float and double. Each factory returns an anonymous iterator
 * holding two ints: pos, the index last returned (starting one before off), and end, the last
 * index of the slice. hasNext compares them, and next first checks hasNext, then pre-increments
 * pos and reads that slot. No copy is taken; each next reads the array or buffer as it stands at
 * that moment, so writes made after creation are seen. Every remove throws
 * UnsupportedOperationException.
 */
package quarovan.collection.iterators;

import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

public class PrimitiveIteratorUtil
{
	/**
	 * Covers the whole array by delegating with off 0 and len arr.length; an empty array gives an
	 * iterator whose hasNext is false at once.
	 */
	public static ByteIterator iter(byte[] arr)
	{
		return iter(arr, 0, arr.length);
	}

	/**
	 * The slice bounds are not checked here; an out-of-range index surfaces only when next reads
	 * that slot.
	 */
	public static ByteIterator iter(final byte[] arr, final int off, final int len)
	{
		return new ByteIterator()
		{
			// Starting one before off lets next pre-increment and read in a single step.
			private int pos = off - 1;
			// Inclusive last index; e.g. off 2, len 3 gives pos 1 and end 4, so next returns slots
			// 2, 3 and 4, then hasNext is false. With len 0, end equals pos and nothing is
			// returned.
			private int end = (off + len - 1);

			@Override
			public boolean hasNext()
			{
				// True while at least one slot remains between the cursor and the inclusive end.
				if (pos < end) return true;
				return false;
			}

			@Override
			public byte next()
			{
				// Calling next after the slice is exhausted throws IllegalStateException rather
				// than reading past end.
				if (hasNext() == false) throw new IllegalStateException();
				return arr[++pos];
			}

			@Override
			public void remove()
			{
				// The backing storage is never changed by these iterators.
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * No whole-buffer overload exists for buffers, so off and len are always explicit.
	 */
	public static ByteIterator iter(final ByteBuffer buf, final int off, final int len)
	{
		return new ByteIterator()
		{
			private int pos = off - 1;
			private int end = (off + len - 1);

			@Override
			public boolean hasNext()
			{
				if (pos < end) return true;
				return false;
			}

			@Override
			public byte next()
			{
				if (hasNext() == false) throw new IllegalStateException();
				// Absolute get reads by index and leaves the buffer's position untouched, so
				// iteration does not disturb other readers of that buffer.
				return buf.get(++pos);
			}

			@Override
			public void remove()
			{
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * Whole-array short iterator, same cursor scheme as the byte version.
	 */
	public static ShortIterator iter(short[] arr)
	{
		return iter(arr, 0, arr.length);
	}

	/**
	 * Same pos/end cursor as the byte array iterator, returning short values.
	 */
	public static ShortIterator iter(final short[] arr, final int off, final int len)
	{
		return new ShortIterator()
		{
			private int pos = off - 1;
			private int end = (off + len - 1);

			@Override
			public boolean hasNext()
			{
				if (pos < end) return true;
				return false;
			}

			@Override
			public short next()
			{
				if (hasNext() == false) throw new IllegalStateException();
				return arr[++pos];
			}

			@Override
			public void remove()
			{
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * Walks the short buffer by absolute index, counting from index 0 of the buffer, not from its
	 * current position.
	 */
	public static ShortIterator iter(final ShortBuffer buf, final int off, final int len)
	{
		return new ShortIterator()
		{
			private int pos = off - 1;
			private int end = (off + len - 1);

			@Override
			public boolean hasNext()
			{
				if (pos < end) return true;
				return false;
			}

			@Override
			public short next()
			{
				if (hasNext() == false) throw new IllegalStateException();
				// Index-based read; the buffer's position and limit are not moved by iteration.
				return buf.get(++pos);
			}

			@Override
			public void remove()
			{
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * Whole-array int iterator; delegates with off 0 and the array length.
	 */
	public static IntIterator iter(int[] arr)
	{
		return iter(arr, 0, arr.length);
	}

	/**
	 * Reads arr[pos] live on each call, so values written into the array mid-iteration are
	 * returned.
	 */
	public static IntIterator iter(final int[] arr, final int off, final int len)
	{
		return new IntIterator()
		{
			private int pos = off - 1;
			private int end = (off + len - 1);

			@Override
			public boolean hasNext()
			{
				if (pos < end) return true;
				return false;
			}

			@Override
			public int next()
			{
				if (hasNext() == false) throw new IllegalStateException();
				return arr[++pos];
			}

			@Override
			public void remove()
			{
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * Int buffer version; off is an absolute buffer index, independent of the buffer's position.
	 */
	public static IntIterator iter(final IntBuffer buf, final int off, final int len)
	{
		return new IntIterator()
		{
			private int pos = off - 1;
			private int end = (off + len - 1);

			@Override
			public boolean hasNext()
			{
				if (pos < end) return true;
				return false;
			}

			@Override
			public int next()
			{
				if (hasNext() == false) throw new IllegalStateException();
				// Reads by absolute index without moving the buffer's position.
				return buf.get(++pos);
			}

			@Override
			public void remove()
			{
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * Whole-array long iterator over every element.
	 */
	public static LongIterator iter(long[] arr)
	{
		return iter(arr, 0, arr.length);
	}

	/**
	 * Long array slice iterator; cursor starts at off-1, inclusive end off+len-1.
	 */
	public static LongIterator iter(final long[] arr, final int off, final int len)
	{
		return new LongIterator()
		{
			private int pos = off - 1;
			private int end = (off + len - 1);

			@Override
			public boolean hasNext()
			{
				if (pos < end) return true;
				return false;
			}

			@Override
			public long next()
			{
				if (hasNext() == false) throw new IllegalStateException();
				return arr[++pos];
			}

			@Override
			public void remove()
			{
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * Long buffer slice iterator using absolute indexes off through off+len-1.
	 */
	public static LongIterator iter(final LongBuffer buf, final int off, final int len)
	{
		return new LongIterator()
		{
			private int pos = off - 1;
			private int end = (off + len - 1);

			@Override
			public boolean hasNext()
			{
				if (pos < end) return true;
				return false;
			}

			@Override
			public long next()
			{
				if (hasNext() == false) throw new IllegalStateException();
				// Absolute read; position is unchanged after iteration.
				return buf.get(++pos);
			}

			@Override
			public void remove()
			{
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * Whole-array float iterator.
	 */
	public static FloatIterator iter(float[] arr)
	{
		return iter(arr, 0, arr.length);
	}

	/**
	 * Float array slice; once exhausted, next throws IllegalStateException.
	 */
	public static FloatIterator iter(final float[] arr, final int off, final int len)
	{
		return new FloatIterator()
		{
			private int pos = off - 1;
			private int end = (off + len - 1);

			@Override
			public boolean hasNext()
			{
				if (pos < end) return true;
				return false;
			}

			@Override
			public float next()
			{
				if (hasNext() == false) throw new IllegalStateException();
				return arr[++pos];
			}

			@Override
			public void remove()
			{
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * Float buffer slice, read by absolute index.
	 */
	public static FloatIterator iter(final FloatBuffer buf, final int off, final int len)
	{
		return new FloatIterator()
		{
			private int pos = off - 1;
			private int end = (off + len - 1);

			@Override
			public boolean hasNext()
			{
				if (pos < end) return true;
				return false;
			}

			@Override
			public float next()
			{
				if (hasNext() == false) throw new IllegalStateException();
				// Index-based read, so the buffer's position is unaffected.
				return buf.get(++pos);
			}

			@Override
			public void remove()
			{
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * Whole-array double iterator; delegates with the full length.
	 */
	public static DoubleIterator iter(double[] arr)
	{
		return iter(arr, 0, arr.length);
	}

	/**
	 * Double array slice with the same off-1 starting cursor.
	 */
	public static DoubleIterator iter(final double[] arr, final int off, final int len)
	{
		return new DoubleIterator()
		{
			private int pos = off - 1;
			private int end = (off + len - 1);

			@Override
			public boolean hasNext()
			{
				if (pos < end) return true;
				return false;
			}

			@Override
			public double next()
			{
				if (hasNext() == false) throw new IllegalStateException();
				return arr[++pos];
			}

			@Override
			public void remove()
			{
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * Double buffer slice, indexed from the buffer's index 0 plus off.
	 */
	public static DoubleIterator iter(final DoubleBuffer buf, final int off, final int len)
	{
		return new DoubleIterator()
		{
			private int pos = off - 1;
			private int end = (off + len - 1);

			@Override
			public boolean hasNext()
			{
				if (pos < end) return true;
				return false;
			}

			@Override
			public double next()
			{
				if (hasNext() == false) throw new IllegalStateException();
				// Absolute get keeps the buffer's position where it was.
				return buf.get(++pos);
			}

			@Override
			public void remove()
			{
				// Removal is unsupported for buffer iterators as well.
				throw new UnsupportedOperationException();
			}
		};
	}
}
