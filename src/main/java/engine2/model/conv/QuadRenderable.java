/*
 * Draws an item as a flat w-by-h rectangle in its local XY plane, centred on the local origin,
 * using immediate-mode OpenGL. The item's matrix is transposed into a new buffer and multiplied
 * onto the GL matrix stack, then popped so later drawing is unaffected. When a texture is set,
 * blending and texturing are switched on around the draw and off after it.
 */
package engine2.model.conv;

import quarovan.math.Matrix4;
import quarovan.math.Vec3;

import engine2.model.Item;
import engine2.model.Renderable;
import engine2.opengl.lowlevel.Texture;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class QuadRenderable implements Renderable {
	private final float w, h;

	public Texture texture;

	/**
	 * Square quad with side d.
	 */
	public QuadRenderable(float d) {
		this(d, d);
	}

	public QuadRenderable(float w, float h) {
		this.w = w;
		this.h = h;
	}

	public Vec3 color = new Vec3(1.0f, 1.0f, 1.0f);

	public QuadRenderable setColor(float r, float g, float b) {
		this.color.load(r, g, b);
		return this;
	}

	@Override
	public void render(Item item) {
		Matrix4 mat = item.matrix();

		FloatBuffer fb = BufferUtils.createFloatBuffer(16);
		mat.getTranspose(fb);
		// flip readies the filled buffer for reading by glMultMatrix.
		fb.flip();

		// The colour is set before binding and applies to all four vertices; with a texture it
		// tints it.
		GL11.glColor3f(this.color.x, this.color.y, this.color.z);

		if (this.texture != null) {
			GL11.glEnable(GL11.GL_BLEND);
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			Texture.texEnabled(true);
			this.texture.bind();
		}

		// Push and pop keep the item's transform from leaking into whatever is drawn next.
		GL11.glPushMatrix();
		GL11.glMultMatrix(fb);

		GL11.glBegin(GL11.GL_QUADS);

		// Texture (0,0) sits at the corner (-w/2,-h/2) and (1,1) at (+w/2,+h/2), so the whole
		// texture spans the quad once.
		GL11.glTexCoord2f(0f, 0f);
		GL11.glVertex3f(-this.w / 2f, -this.h / 2f, 0f);

		GL11.glTexCoord2f(1f, 0f);
		GL11.glVertex3f(+this.w / 2f, -this.h / 2f, 0f);

		GL11.glTexCoord2f(1f, 1f);
		GL11.glVertex3f(+this.w / 2f, +this.h / 2f, 0f);

		GL11.glTexCoord2f(0f, 1f);
		GL11.glVertex3f(-this.w / 2f, +this.h / 2f, 0f);

		GL11.glEnd();

		GL11.glPopMatrix();

		// Leaves blending and texturing disabled for the next renderable.
		if (this.texture != null) {
			this.texture.unbind();
			Texture.texEnabled(false);
			GL11.glDisable(GL11.GL_BLEND);
		}
	}
}
