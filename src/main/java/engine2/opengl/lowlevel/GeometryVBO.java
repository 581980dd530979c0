/*
 * Owns one ARB array-buffer handle that holds vertex floats, and uses a static bound field to skip
 * redundant binds. create generates a handle, binds it, fills it with STATIC_DRAW data and records
 * the new object as bound. update writes into the existing storage with glBufferSubData. dispose
 * unbinds the buffer if it is current, deletes the handle and marks the object disposed.
 */
package engine2.opengl.lowlevel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.opengl.ARBBufferObject;

import static org.lwjgl.opengl.ARBBufferObject.GL_STATIC_DRAW_ARB;
import static org.lwjgl.opengl.ARBVertexBufferObject.GL_ARRAY_BUFFER_ARB;

public class GeometryVBO {
	GeometryVBO(int pointer, int elements, int format) {
		this.pointer = pointer;
		this.elements = elements;
		this.format = format;
	}
	
	boolean disposed = false;
	
	public final int elements;
	public final int format;
	public final int pointer;
	
	/**
	 * A direct, native-order 4-byte buffer used to pass one handle to and from GL; all instances
	 * share it.
	 */
	private static final IntBuffer handleHolder;
	static {
		ByteBuffer bb = ByteBuffer.allocateDirect(4);
		bb.order(ByteOrder.nativeOrder());
		handleHolder = bb.asIntBuffer();
	}
	
	public static final GeometryVBO create(FloatBuffer buf, int elements) {
		handleHolder.rewind();
		ARBBufferObject.glGenBuffersARB(handleHolder);
		
		int pointer = handleHolder.get(0);
		ARBBufferObject.glBindBufferARB(GL_ARRAY_BUFFER_ARB, pointer);
		ARBBufferObject.glBufferDataARB(GL_ARRAY_BUFFER_ARB, buf, GL_STATIC_DRAW_ARB);
		
		// This class always records a format of -1.
		bound = new GeometryVBO(pointer, elements, -1);
		return bound;
	}
	
	private static GeometryVBO bound = null;
	
	public static final void unbind() {
		ARBBufferObject.glBindBufferARB(GL_ARRAY_BUFFER_ARB, 0);
		bound = null;
	}
	
	public final void bind() {
		// Skips the GL call when the mirror already shows this buffer; binds made with raw GL
		// calls elsewhere are not tracked.
		if (bound != this) {
			ARBBufferObject.glBindBufferARB(GL_ARRAY_BUFFER_ARB, this.pointer);
			bound = this;
		}
	}
	
	public final void update(FloatBuffer buf) {
		this.update(0, buf);
	}
	
	public final void update(int floatOffset, FloatBuffer buf) {
		if (disposed)
			throw new IllegalStateException("GeometryVBO disposed");
		this.bind();
		// The offset is given in floats and shifted to bytes, so floatOffset 10 writes at byte 40.
		// The data must fit within the size set at create.
		ARBBufferObject.glBufferSubDataARB(
				GL_ARRAY_BUFFER_ARB,
				floatOffset << 2,
				buf);
	}
	
	public final void dispose() {
		// A second dispose throws.
		if (disposed)
			throw new IllegalArgumentException("GeometryVBO already disposed");
		if (this == bound)
			unbind();
		
		handleHolder.rewind();
		handleHolder.put(0, pointer);
		
		ARBBufferObject.glDeleteBuffersARB(handleHolder);
		disposed = true;
	}
}
