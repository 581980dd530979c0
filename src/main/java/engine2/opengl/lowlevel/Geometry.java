/*
 * Describes interleaved float vertex data held in one FloatBlock. The vertex, color and normal
 * attributes, and up to 64 texture-coordinate attributes, are each a view (offset, dim) into that
 * same block. update() uploads the block to a GeometryVBO on first use and re-uploads it after
 * dirty(). bind() then sets client-array state through BufferStateManager and points each GL array
 * at its attribute's offset in the bound VBO. renderImmediateMode draws by index without using the
 * VBO. flushRAM drops the CPU copy, and flushVRAM frees the GPU buffer.
 */
package engine2.opengl.lowlevel;

import quarovan.data.FloatBlock;
import quarovan.data.FloatBlockElementView;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;

import static org.lwjgl.opengl.GL11.*;

public class Geometry {
	
	public Geometry(int stride, int elements) {
		// Stride is the number of floats per element, so the buffer holds elements*stride floats.
		this(new FloatBlock(BufferUtils.createFloatBuffer(elements * stride), stride, elements));
	}
	
	public Geometry(FloatBlock ifb) {
		this.ifb = ifb;
	}
	
	public final int elements() {
		return this.ifb.elements();
	}
	
	private FloatBlock ifb;
	
	private FloatBlock v = null;
	
	/**
	 * off is a float offset within each element and dim is the component count, limited to 2..4.
	 * Calling this again replaces the view.
	 */
	public final FloatBlock vertex(int off, int dim) {
		checkDim(dim, 2, 4, "vertex");
		return this.v = this.ifb.duplicate(off, dim);
	}
	
	public final FloatBlock vertex() {
		if (this.v == null)
			throw new NullPointerException("vertex-array not defined");
		return this.v;
	}
	
	private FloatBlock c = null;
	
	public final FloatBlock color(int off, int dim) {
		checkDim(dim, 3, 4, "color");
		return this.c = this.ifb.duplicate(off, dim);
	}
	
	public final FloatBlock color() {
		if (this.c == null)
			throw new NullPointerException("color-array not defined");
		return this.c;
	}
	
	private FloatBlock n = null;
	
	/**
	 * Normals must have exactly 3 components because glNormalPointer takes no size argument.
	 */
	public final FloatBlock normal(int off, int dim) {
		checkDim(dim, 3, 3, "normal");
		return this.n = this.ifb.duplicate(off, dim);
	}
	
	public final FloatBlock normal() {
		if (this.n == null)
			throw new NullPointerException("normal-array not defined");
		return this.n;
	}
	
	private FloatBlock[] ts = new FloatBlock[64];
	private int[] units = new int[0];
	
	/**
	 * The unit must be below 64. Each call appends the unit to units, so a unit defined twice is
	 * listed twice, while ts keeps only the latest view.
	 */
	public final FloatBlock texUnit(int unit, int off, int dim) {
		this.checkDim(dim, 1, 4, "texunit");
		int[] newUnits = new int[units.length + 1];
		System.arraycopy(units, 0, newUnits, 0, units.length);
		newUnits[units.length] = unit;
		units = newUnits;
		
		return this.ts[unit] = this.ifb.duplicate(off, dim);
	}
	
	public final FloatBlock texUnit(int unit) {
		if (this.ts[unit] == null)
			throw new NullPointerException("texcoord[" + unit + "]-array not defined");
		return this.ts[unit];
	}
	
	private final void checkDim(int cur, int min, int max, String desc) {
		if (cur < min)
			throw new IllegalArgumentException("dim of " + desc + " must be >= " + min);
		if (cur > max)
			throw new IllegalArgumentException("dim of " + desc + " must be <= " + max);
	}
	
	private GeometryVBO vbo;
	/**
	 * True when the block has changed since the last upload to the VBO.
	 */
	private boolean dirty = false;
	
	public final void dirty() {
		// Throws after flushRAM, because no CPU data is left to upload.
		if (this.ifb == null)
			throw new IllegalStateException();
		this.dirty = true;
	}
	
	/**
	 * After this, update() throws whenever it would need the block, meaning there is no VBO yet or
	 * the geometry is marked dirty.
	 */
	public final void flushRAM() {
		if (this.ifb != null)
			this.ifb = null;
	}
	
	public final void flushVRAM() {
		if (this.vbo != null) {
			this.vbo.dispose();
			this.vbo = null;
		}
	}
	
	/**
	 * The last geometry whose update() ran; it is set even if update then throws.
	 */
	private static Geometry bound;
	
	public static final Geometry bound() {
		return bound;
	}
	
	public final void bind() {
		this.update();
		
		BufferStateManager.ensureColor(this.c != null);
		if (this.c != null)
			glColorPointer(this.c.width(), GL_FLOAT, this.c.stride() << 2, this.c.offset() << 2);
		
		BufferStateManager.ensureNormal(this.n != null);
		if (this.n != null)
			glNormalPointer(GL_FLOAT, this.n.stride() << 2, this.n.offset() << 2);
		
		// Texture-coordinate pointers belong to the active unit, so each unit is selected in turn
		// and the original is restored afterwards.
		BufferStateManager.ensureTexture(this.units);
		int originalUnit = Texture.texActiveUnit();
		for (int unit : this.units) {
			BufferStateManager.setActiveTexUnit(unit);
			glTexCoordPointer(this.ts[unit].width(), GL_FLOAT, this.ts[unit].stride() << 2, this.ts[unit].offset() << 2);
		}
		Texture.texActiveUnit(originalUnit);
		
		// This check runs only after the other arrays have already been set up.
		if (this.v == null)
			throw new IllegalStateException("binding geometry without vertices");
		BufferStateManager.ensureVertex(true);
		glVertexPointer(this.v.width(), GL_FLOAT, this.v.stride() << 2, this.v.offset() << 2);
	}
	
	/**
	 * Reads only the first three components of each vertex and each color, whatever dimension was
	 * set; a vertex of dimension 2 gets z 0.
	 */
	public void renderImmediateMode(GeometryIndices in) {
		glBegin(in.type());
		
		FloatBlockElementView vView = this.v == null
				? null
				: this.v.createElementView();
		FloatBlockElementView cView = this.c == null
				? null
				: this.c.createElementView();
		FloatBlockElementView nView = this.n == null
				? null
				: this.n.createElementView();
		
		// For each index, the normal and color go before the vertex, because glVertex emits a
		// vertex with the current normal and color.
		for (int i = 0; i < in.indices(); i++) {
			if (this.n != null) {
				FloatBuffer n_fb = nView.show(in.getIndex(i));
				glNormal3f(n_fb.get(0), n_fb.get(1), n_fb.get(2));
			}
			if (this.c != null) {
				FloatBuffer c_fb = cView.show(in.getIndex(i));
				glColor3f(c_fb.get(0), c_fb.get(1), c_fb.get(2));
			}
			if (this.v != null) {
				FloatBuffer v_fb = vView.show(in.getIndex(i));
				// A 2-component vertex has limit 2 in its view, so z falls back to 0.
				glVertex3f(v_fb.get(0), v_fb.get(1), v_fb.limit() > 2 ? v_fb.get(2) : 0f);
			}
		}
		
		glEnd();
	}
	
	public final void update() {
		Geometry.bound = this;
		
		if (this.vbo == null) {
			if (this.ifb == null)
				throw new IllegalStateException();
			// The VBO is created from the whole block, and its element count is taken from the
			// block.
			this.vbo = GeometryVBO.create(this.ifb.data(), this.ifb.elements());
			// A newly created VBO is bound already and named in GeometryVBO's bound cache, so this
			// call changes nothing.
			this.vbo.bind();
		} else if (this.dirty) {
			if (this.ifb == null)
				throw new IllegalStateException();
			// Re-uploads the whole block starting at offset 0.
			this.vbo.update(this.ifb.data());
			this.dirty = false;
		} else {
			this.vbo.bind();
		}
	}
	
}
