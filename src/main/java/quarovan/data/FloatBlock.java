package quarovan.data;

import java.nio.FloatBuffer;

/**
 * A run of elements of stride floats each; a block made by duplicate() sees width floats from
 * offset within every element of the same buffer.
 */
public class FloatBlock {

	private final FloatBuffer data;
	/**
	 * All values count floats: element i starts at float offset + i * stride of data.
	 */
	private final int stride, elements, offset, width;

	public FloatBlock(FloatBuffer data, int stride, int elements) {
		// Covers the whole element: offset 0 and width stride.
		this(data, stride, elements, 0, stride);
	}

	private FloatBlock(FloatBuffer data, int stride, int elements, int offset, int width) {
		this.data = data;
		this.stride = stride;
		this.elements = elements;
		this.offset = offset;
		this.width = width;
	}

	public final FloatBlock duplicate(int offset, int width) {
		// Offsets add up. duplicate(4, 3) of a block at offset 2 sees floats 6..8 of each element.
		return new FloatBlock(this.data, this.stride, this.elements, this.offset + offset, width);
	}

	public final FloatBlockElementView createElementView() {
		return new FloatBlockElementView(this);
	}

	public final FloatBuffer data() {
		return this.data;
	}

	public final int stride() {
		return this.stride;
	}

	public final int elements() {
		return this.elements;
	}

	public final int offset() {
		return this.offset;
	}

	public final int width() {
		return this.width;
	}
}
