/*
 * Checks that BufferStateManager switches GL client arrays to match requests and keeps
 * texture-coordinate arrays per unit. It also checks that GL's active and client-active texture
 * units stay in line with what the manager and Texture record.
 */
package engine2.opengl.lowlevel;

import static org.junit.Assert.*;
import static org.lwjgl.opengl.GL11.*;

import engine2.opengl.GLTestDisplay;

import org.junit.Test;
import org.lwjgl.opengl.ARBMultitexture;
import org.lwjgl.opengl.GL13;

public class BufferStateManagerTest {

	/**
	 * Switches the client unit only to query it, then puts back the manager's recorded unit so the
	 * query leaves no state the manager would not know about.
	 */
	static boolean texcoords(int unit) {
		ARBMultitexture.glClientActiveTextureARB(GL13.GL_TEXTURE0 + unit);
		boolean on = glIsEnabled(GL_TEXTURE_COORD_ARRAY);
		ARBMultitexture.glClientActiveTextureARB(GL13.GL_TEXTURE0 + BufferStateManager.getActiveTexUnit());
		return on;
	}

	@Test
	public void changesClientStateOnlyOnChange() throws Exception {
		GLTestDisplay.ensure();
		// Starts from off, so the following enable is a real change.
		BufferStateManager.ensureVertex(false);
		BufferStateManager.ensureVertex(true);
		assertTrue(glIsEnabled(GL_VERTEX_ARRAY));
		BufferStateManager.ensureVertex(false);
		// one mirror of the active unit: Texture and GL agree after disableAll
		Texture.texActiveUnit(1);
		BufferStateManager.disableAll();
		// After disableAll, GL's active unit must still equal Texture's record, which is 1.
		assertEquals(GL13.GL_TEXTURE0 + Texture.texActiveUnit(), glGetInteger(GL13.GL_ACTIVE_TEXTURE));
		assertEquals(1, Texture.texActiveUnit());

		BufferStateManager.ensureColor(true);
		assertTrue(glIsEnabled(GL_COLOR_ARRAY));
		// Turning on colour arrays leaves normal arrays off.
		assertFalse(glIsEnabled(GL_NORMAL_ARRAY));

		BufferStateManager.setActiveTexUnit(1);
		// Units 0 and 2 get coordinate arrays and unit 1 does not; afterwards the client unit is
		// back at 1.
		BufferStateManager.ensureTexture(new int[] { 0, 2 });
		assertTrue(texcoords(0));
		assertFalse(texcoords(1));
		assertTrue(texcoords(2));
		assertEquals(GL13.GL_TEXTURE0 + 1, glGetInteger(GL13.GL_CLIENT_ACTIVE_TEXTURE));
		// A request that names only unit 2 turns unit 0 off.
		BufferStateManager.ensureTexture(new int[] { 2 });
		assertFalse(texcoords(0));
		assertTrue(texcoords(2));

		BufferStateManager.disableAll();
		assertFalse(texcoords(2));
		assertFalse(glIsEnabled(GL_COLOR_ARRAY));
		// Puts the unit back to 0 for later tests on the shared Display.
		BufferStateManager.setActiveTexUnit(0);
	}
}
