/*
 * Wraps an EXT framebuffer object of fixed width and height, and tracks one bound FBO in a static
 * field so attachment, depth and status calls can check that they act on the bound one. The usual
 * order is: construct, bind, attach color textures of exactly w×h and an optional depth
 * renderbuffer, checkStatus, then unbind. delete restores whatever binding was there before. A
 * shared static IntBuffer passes ids to and from GL.
 */
package engine2.opengl.lowlevel;

import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.EXTFramebufferObject;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.Util;

public class FBO {
	
	public FBO(int w, int h) {
		this.w = w;
		this.h = h;
		// Clearing resets the shared buffer's position and limit so the generated id is written at
		// index 0.
		ID_BUF.clear();
		EXTFramebufferObject.glGenFramebuffersEXT(ID_BUF);
		id = ID_BUF.get(0);
	}
	
	private final int w, h;
	private final int id;
	
	public final int id() {
		return this.id;
	}
	
	public int getWidth() {
		return this.w;
	}
	
	public int getHeight() {
		return this.h;
	}
	
	private static final IntBuffer ID_BUF = BufferUtils.createIntBuffer(1);
	
	/**
	 * Only binds made through this class are seen; a raw glBindFramebufferEXT elsewhere leaves
	 * this stale.
	 */
	private static FBO bound;
	
	public void bind() {
		// Binding an FBO that is already bound throws instead of doing nothing.
		if (this == bound)
			throw new IllegalStateException("FBO already bound");
		
		// Checking before the call surfaces errors left over from earlier GL calls, so they are
		// not blamed on the bind.
		Util.checkGLError();
		EXTFramebufferObject.glBindFramebufferEXT(EXTFramebufferObject.GL_FRAMEBUFFER_EXT, this.id);
		Util.checkGLError();
		bound = this;
	}
	
	public void checkBound() {
		if (bound != this)
			throw new IllegalStateException("this FBO is not bound");
	}
	
	public void unbind() {
		this.checkBound();
		Util.checkGLError();
		EXTFramebufferObject.glBindFramebufferEXT(EXTFramebufferObject.GL_FRAMEBUFFER_EXT, 0);
		Util.checkGLError();
		bound = null;
	}
	
	public void setColorAttachment(Texture tex) {
		setColorAttachment(tex, 0);
	}
	
	public void setColorAttachment(Texture tex, int attachment) {
		this.checkBound();
		
		// Only mip level 0 is compared, and it must match the FBO size exactly.
		if (this.w != tex.getWidth(0) || this.h != tex.getHeight(0))
			throw new IllegalStateException("texture dimension must be " + this.w + "x" + this.h);
		
		Util.checkGLError();
		// The attachment index is added to COLOR_ATTACHMENT0, so attachment 2 becomes the third
		// color attachment. Mip level 0 of the texture is attached.
		EXTFramebufferObject.glFramebufferTexture2DEXT(
				EXTFramebufferObject.GL_FRAMEBUFFER_EXT,
				EXTFramebufferObject.GL_COLOR_ATTACHMENT0_EXT + attachment,
				GL11.GL_TEXTURE_2D,
				tex.id(),
				0);
		Util.checkGLError();
	}
	
	// depth buffer
	
	private int renderBufferHandle = -1;
	
	public int createDepthBuffer() {
		// A handle of -1 means there is no depth buffer yet, so a second call throws.
		if (this.renderBufferHandle > 0)
			throw new IllegalStateException();
		
		this.checkBound();
		
		ID_BUF.clear();
		EXTFramebufferObject.glGenRenderbuffersEXT(ID_BUF);
		this.renderBufferHandle = ID_BUF.get(0);
		
		Util.checkGLError();
		EXTFramebufferObject.glBindRenderbufferEXT(EXTFramebufferObject.GL_RENDERBUFFER_EXT, this.renderBufferHandle);
		Util.checkGLError();
		// Depth storage gets the same w×h as the FBO, which a complete framebuffer needs.
		EXTFramebufferObject.glRenderbufferStorageEXT(EXTFramebufferObject.GL_RENDERBUFFER_EXT, GL11.GL_DEPTH_COMPONENT, this.w, this.h);
		Util.checkGLError();
		EXTFramebufferObject.glFramebufferRenderbufferEXT(EXTFramebufferObject.GL_FRAMEBUFFER_EXT, EXTFramebufferObject.GL_DEPTH_ATTACHMENT_EXT, EXTFramebufferObject.GL_RENDERBUFFER_EXT, this.renderBufferHandle);
		Util.checkGLError();
		
		return this.renderBufferHandle;
	}
	
	public void checkStatus() {
		this.checkBound();
		Util.checkGLError();
		int status = EXTFramebufferObject.glCheckFramebufferStatusEXT(EXTFramebufferObject.GL_FRAMEBUFFER_EXT);
		Util.checkGLError();
		if (status != EXTFramebufferObject.GL_FRAMEBUFFER_COMPLETE_EXT)
			throw new IllegalStateException("fbo.status: " + status);
	}
	
	public void delete() {
		// delete binds this FBO first if another one or none is bound. After deleting, it leaves
		// nothing bound if nothing or this FBO was bound before, and otherwise rebinds the
		// original. Example: with B bound, A.delete() binds A, deletes it, then calls B.bind().
		FBO orig = bound;
		// The guard is required because bind() throws when this FBO is already bound.
		if (orig != this)
			this.bind();
		
		ID_BUF.clear();
		ID_BUF.put(0, this.id);
		Util.checkGLError();
		EXTFramebufferObject.glDeleteFramebuffersEXT(ID_BUF);
		Util.checkGLError();
		
		if (this.renderBufferHandle != -1) {
			ID_BUF.clear();
			ID_BUF.put(0, this.renderBufferHandle);
			Util.checkGLError();
			EXTFramebufferObject.glDeleteRenderbuffersEXT(ID_BUF);
			Util.checkGLError();
			this.renderBufferHandle = -1;
		}
		
		if (orig == this || orig == null)
			this.unbind();
		else orig.bind();
	}
}
