/*
 * Checks that an FBO refuses work while unbound, refuses a second bind and a second depth buffer,
 * and refuses a colour attachment of a different size.
 */
package engine2.opengl.lowlevel;

import static org.junit.Assert.assertThrows;

import engine2.opengl.GLTestDisplay;

import org.junit.Test;

public class FBOTest {

	@Test
	public void refusesWorkWhileUnboundAndDoubleBinds() throws Exception {
		GLTestDisplay.ensure();
		// Texture needs texturing enabled on the unit to be created.
		Texture.texEnabled(true);
		Texture tex = new Texture();
		// Defines a 4x4 RGBA level 0 with no pixel data.
		tex.setData(0, 4, 4, TextureFormat.RGBA);
		FBO fbo = new FBO(8, 8);
		assertThrows(IllegalStateException.class, fbo::unbind);
		assertThrows(IllegalStateException.class, fbo::createDepthBuffer);
		assertThrows(IllegalStateException.class, () -> fbo.setColorAttachment(tex));
		assertThrows(IllegalStateException.class, fbo::checkStatus);

		fbo.bind();
		// The finally unbinds even when an assertion fails, so later GL tests do not draw into
		// this FBO.
		try {
			assertThrows(IllegalStateException.class, fbo::bind);
			fbo.createDepthBuffer();
			assertThrows(IllegalStateException.class, fbo::createDepthBuffer);
			// 4x4 does not match the 8x8 FBO
			assertThrows(IllegalStateException.class, () -> fbo.setColorAttachment(tex));
		} finally {
			fbo.unbind();
		}
		fbo.delete();
		tex.dispose();
	}
}
