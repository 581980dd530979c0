/*
 * Holds 16-bit unsigned element indices and a GL primitive type. Indices are uploaded lazily to an
 * IndicesVBO and drawn with glDrawElements. It follows the same pattern as Geometry: the first
 * update creates the buffer, dirty() causes a re-upload, and flush frees it so the next render
 * creates it again.
 */
package engine2.opengl.lowlevel;

import java.nio.ShortBuffer;

import org.lwjgl.BufferUtils;

import static org.lwjgl.opengl.GL11.*;

public class GeometryIndices {
	
	public GeometryIndices(int indices, int glType) {
		this(BufferUtils.createShortBuffer(indices), glType);
	}
	
	public GeometryIndices(ShortBuffer buf, int glType) {
		this.buf = buf;
		this.glType = glType;
	}
	
	private final ShortBuffer buf;
	private final int glType;
	
	public final ShortBuffer buffer() {
		return this.buf;
	}
	
	public final int type() {
		return this.glType;
	}
	
	public final int indices() {
		// The count is the buffer's remaining(), so it depends on position and limit, while
		// getIndex and setIndex use absolute offsets from 0.
		return this.buf.remaining();
	}
	
	public final int getIndex(int offset) {
		// Masking reads the stored short as unsigned, so short -1 becomes 65535.
		return this.buf.get(offset) & 0xFFFF;
	}
	
	public final void setIndex(int offset, int index) {
		// Allows 0 to 65535. Example: 70000 has bits above 16 and throws.
		if ((index & 0xFFFF) != index)
			throw new IllegalArgumentException("only 16 lowest bits may be set");
		this.buf.put(offset, (short) index);
	}
	
	private IndicesVBO vbo;
	private boolean dirty = false;
	
	public final void dirty() {
		this.dirty = true;
	}
	
	public final void flush() {
		if (this.vbo != null)
			this.vbo.dispose();
		this.vbo = null;
	}
	
	public final void render() {
		this.update();
		// The count comes from the element count recorded when the VBO was created, not from the
		// current indices(). The offset is 0 bytes into the bound element buffer.
		glDrawElements(this.glType, this.vbo.elements, GL_UNSIGNED_SHORT, 0L);
	}
	
	public final void update() {
		if (this.vbo == null) {
			this.vbo = IndicesVBO.create(this.buf);
			this.vbo.bind();
		} else if (this.dirty) {
			// A re-upload writes from index 0 and must fit within the size allocated at creation.
			this.vbo.update(this.buf);
			this.dirty = false;
		} else {
			this.vbo.bind();
		}
	}
	
}
