/*
 * Draws one triangle from Geometry, first through VBOs and then in immediate mode, and reads the
 * frame buffer to check its colour. It also checks that a VBO binds again after another buffer was
 * created, and checks refusals for disposed, empty, oversized or unprepared buffers. The setup
 * leaves identity matrices, so vertex coordinates are clip coordinates.
 */
package engine2.opengl.lowlevel;

import static org.junit.Assert.*;
import static org.lwjgl.opengl.GL11.*;

import engine2.opengl.GLTestDisplay;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import org.junit.Before;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.ARBVertexBufferObject;
import org.lwjgl.opengl.GL13;

public class GeometryTest {

	@Before
	public void display() throws Exception {
		GLTestDisplay.ensure();
		glViewport(0, 0, GLTestDisplay.W, GLTestDisplay.H);
		glMatrixMode(GL_PROJECTION);
		glLoadIdentity();
		glMatrixMode(GL_MODELVIEW);
		glLoadIdentity();
		Texture.texActiveUnit(0);
		Texture.texEnabled(false);
	}

	/** RGB of the frame buffer at (x, y) as 0xRRGGBB */
	static int pixel(int x, int y) {
		ByteBuffer px = BufferUtils.createByteBuffer(4);
		glReadPixels(x, y, 1, 1, GL_RGBA, GL_UNSIGNED_BYTE, px);
		// Masking with 0xFF undoes Java's sign extension of bytes; alpha is dropped.
		return (px.get(0) & 0xFF) << 16 | (px.get(1) & 0xFF) << 8 | (px.get(2) & 0xFF);
	}

	/**
	 * Colour sits at float 0 of each 8-float element, so element i's RGB starts at i * 8.
	 */
	static void setColor(Geometry g, float r, float gr, float b) {
		for (int i = 0; i < g.elements(); i++)
			g.color().data().put(i * 8, new float[] { r, gr, b });
	}

	@Test
	public void drawsTriangleFromVBOAndInImmediateMode() {
		// per element: color rgb, vertex xyz, texcoord st for unit 1
		Geometry g = new Geometry(8, 3);
		// Colour takes floats 0 to 2, the vertex 3 to 5 and the texcoords 6 to 7, which fills the
		// 8 floats of an element.
		g.color(0, 3);
		g.vertex(3, 3);
		g.texUnit(1, 6, 2);
		// Writing from float 3 puts the three vertices 8 floats apart, at (-1, -1), (1, -1) and
		// (-1, 1). The zeros between them fall on texcoords and colours, and setColor overwrites
		// those colours.
		g.vertex().data().put(3, new float[] { -1, -1, 0, 0, 0, 0, 0, 0, 1, -1, 0, 0, 0, 0, 0, 0, -1, 1, 0 });
		setColor(g, 1, 0, 0);
		GeometryIndices in = new GeometryIndices(3, GL_TRIANGLES);
		for (int i = 0; i < 3; i++)
			in.setIndex(i, i);

		glClear(GL_COLOR_BUFFER_BIT);
		g.bind();
		// the texcoord pointer of unit 1 must not leave that unit active
		assertEquals(GL13.GL_TEXTURE0 + Texture.texActiveUnit(), glGetInteger(GL13.GL_ACTIVE_TEXTURE));
		in.render();
		// The triangle covers pixels with x + y below 256: 60 + 60 is inside and 200 + 200 is
		// outside.
		assertEquals(0xFF0000, pixel(60, 60));
		assertEquals(0x000000, pixel(200, 200));

		setColor(g, 0, 1, 0);
		// Marks the edited data so the next bind uploads green; the test expects green only after
		// this call.
		g.dirty();
		glClear(GL_COLOR_BUFFER_BIT);
		g.bind();
		in.render();
		assertEquals(0x00FF00, pixel(60, 60));

		setColor(g, 0, 0, 1);
		glClear(GL_COLOR_BUFFER_BIT);
		// Immediate mode shows blue with no dirty call, because it draws the current data.
		g.renderImmediateMode(in);
		assertEquals(0x0000FF, pixel(60, 60));
		assertEquals(0x000000, pixel(200, 200));

		// vertices of dimension 2 are drawn at z 0
		Geometry flat = new Geometry(2, 3);
		// Two floats per element at offset 0 give the same triangle, with z 0.
		flat.vertex(0, 2).data().put(0, new float[] { -1, -1, 1, -1, -1, 1 });
		// There is no colour array, so the current white glColor is used.
		glColor3f(1, 1, 1);
		glClear(GL_COLOR_BUFFER_BIT);
		flat.renderImmediateMode(in);
		assertEquals(0xFFFFFF, pixel(60, 60));
		// Turns client arrays off for later tests.
		BufferStateManager.disableAll();
	}

	@Test
	public void bindAfterAnotherBufferIsCreatedBindsAgain() {
		GeometryVBO first = GeometryVBO.create(BufferUtils.createFloatBuffer(4), 1);
		first.bind();
		GeometryVBO second = GeometryVBO.create(BufferUtils.createFloatBuffer(4), 1);
		// Creating the second buffer may change GL's binding, so this bind must reach GL and not
		// be skipped.
		first.bind();
		assertEquals(first.pointer, glGetInteger(ARBVertexBufferObject.GL_ARRAY_BUFFER_BINDING_ARB));

		IndicesVBO firstIndices = IndicesVBO.create(BufferUtils.createShortBuffer(3));
		firstIndices.bind();
		IndicesVBO secondIndices = IndicesVBO.create(BufferUtils.createShortBuffer(3));
		firstIndices.bind();
		assertEquals(firstIndices.pointer, glGetInteger(ARBVertexBufferObject.GL_ELEMENT_ARRAY_BUFFER_BINDING_ARB));

		first.dispose();
		second.dispose();
		firstIndices.dispose();
		secondIndices.dispose();
	}

	@Test
	public void refusals() {
		GeometryVBO vbo = GeometryVBO.create(BufferUtils.createFloatBuffer(4), 1);
		vbo.dispose();
		// A disposed VBO refuses update, and a second dispose is refused.
		assertThrows(IllegalStateException.class, () -> vbo.update(BufferUtils.createFloatBuffer(4)));
		assertThrows(IllegalArgumentException.class, vbo::dispose);

		IndicesVBO ivbo = IndicesVBO.create(BufferUtils.createShortBuffer(3));
		ivbo.dispose();
		assertThrows(IllegalArgumentException.class, ivbo::dispose);
		// An index buffer of zero length is refused.
		assertThrows(IllegalArgumentException.class, () -> IndicesVBO.create(BufferUtils.createShortBuffer(0)));
		// 0x10000 = 65536 is one past the largest 16-bit index.
		assertThrows(IllegalArgumentException.class, () -> new GeometryIndices(1, GL_POINTS).setIndex(0, 0x10000));

		// A fresh Geometry with no arrays set up refuses bind.
		assertThrows(IllegalStateException.class, new Geometry(3, 1)::bind);
		Geometry g = new Geometry(3, 1);
		g.flushRAM();
		// After flushRAM there is no RAM data, so update is refused.
		assertThrows(IllegalStateException.class, g::update);
		BufferStateManager.disableAll();
	}
}
