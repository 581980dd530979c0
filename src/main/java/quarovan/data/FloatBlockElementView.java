package quarovan.data;

import java.nio.FloatBuffer;

public class FloatBlockElementView {

	private final FloatBlock block;

	FloatBlockElementView(FloatBlock block) {
		this.block = block;
	}

	/**
	 * The width floats of one element, indexed from 0 and sharing the block's buffer.
	 */
	public final FloatBuffer show(int index) {
		// Uses absolute indices. For element 2 with stride 8, offset 1 and width 3, this gives
		// floats 17..19 of the buffer.
		return this.block.data().slice(this.block.offset() + index * this.block.stride(), this.block.width());
	}
}
