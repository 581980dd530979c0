/*
 * Owns one ARB element-array buffer of 16-bit unsigned indices and mirrors the bound buffer in a
 * static field to skip redundant binds. create rejects empty input, generates a handle, binds it,
 * uploads with STATIC_DRAW and records the new object as bound. update writes with
 * glBufferSubData, and dispose unbinds the buffer if it is current before deleting the handle.
 */
package engine2.opengl.lowlevel;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import org.lwjgl.opengl.ARBBufferObject;

import static org.lwjgl.opengl.ARBBufferObject.GL_STATIC_DRAW_ARB;
import static org.lwjgl.opengl.ARBVertexBufferObject.GL_ELEMENT_ARRAY_BUFFER_ARB;
import static org.lwjgl.opengl.GL11.GL_UNSIGNED_SHORT;

public class IndicesVBO {
	
	IndicesVBO(int pointer, int elements, int format) {
		this.pointer = pointer;
		this.elements = elements;
		this.format = format;
	}
	
	boolean disposed = false;
	
	public final int elements;
	public final int format;
	public final int pointer;
	
	private static final IntBuffer handleHolder;
	static {
	    ByteBuffer bb = ByteBuffer.allocateDirect(4);
	    bb.order(ByteOrder.nativeOrder());
	    handleHolder = bb.asIntBuffer();
	}
	
	public static final IndicesVBO create(ShortBuffer buf) {
		// An empty buffer is rejected, so elements is always at least 1.
		if (buf.remaining() == 0)
			throw new IllegalArgumentException("Buffer has 0 elements");
		
		handleHolder.rewind();
		ARBBufferObject.glGenBuffersARB(handleHolder);
		// A relative get advances handleHolder's position, which is why every use rewinds it
		// first.
		int pointer = handleHolder.get();
		
		ARBBufferObject.glBindBufferARB(GL_ELEMENT_ARRAY_BUFFER_ARB, pointer);
		ARBBufferObject.glBufferDataARB(GL_ELEMENT_ARRAY_BUFFER_ARB, buf, GL_STATIC_DRAW_ARB);
		
		// elements is taken from the buffer's remaining() and stays fixed; GeometryIndices.render
		// draws that many indices.
		bound = new IndicesVBO(pointer, buf.remaining(), GL_UNSIGNED_SHORT);
		return bound;
	}
	
	private static IndicesVBO bound = null;
	
	public static final void unbind() {
		ARBBufferObject.glBindBufferARB(GL_ELEMENT_ARRAY_BUFFER_ARB, 0);
		bound = null;
	}
	
	public final void bind() {
		if (bound != this) {
			ARBBufferObject.glBindBufferARB(GL_ELEMENT_ARRAY_BUFFER_ARB, this.pointer);
			bound = this;
		}
	}
	
	public final void update(Buffer indices) {
		this.update(0, indices);
	}
	
	public final void update(int indicesOffset, Buffer indices) {
		this.bind();
		// The offset is counted in indices and shifted to bytes, so 5 becomes byte 10. The cast
		// means anything other than a ShortBuffer throws ClassCastException.
		ARBBufferObject.glBufferSubDataARB(
				GL_ELEMENT_ARRAY_BUFFER_ARB,
				indicesOffset << 1,
				(ShortBuffer) indices);
	}
	
	public final void dispose() {
		// A second dispose throws.
		if (disposed)
			throw new IllegalArgumentException("IndicesVBO already disposed");
		if (this == bound)
			unbind();
		
		handleHolder.rewind();
		// A relative put moves the position, so the second rewind makes the delete read the handle
		// from index 0.
		handleHolder.put(pointer);
		handleHolder.rewind();
		
		ARBBufferObject.glDeleteBuffersARB(handleHolder);
		disposed = true;
	}
}
