/*
 * Mirrors the GL client-array enable flags for the vertex, color and normal arrays and for the
 * texture-coordinate array of each texture unit, so glEnableClientState and glDisableClientState
 * run only when a flag really changes. Vertex, color and normal flags are kept in a map keyed by
 * the GL array constant. Texture flags are kept in a 64-slot array together with the unit list
 * from the last request. Texture changes need the active texture unit switched, so it is saved and
 * restored through Texture. The mirror matches GL only while every client-state change goes
 * through this class.
 */
package engine2.opengl.lowlevel;

import quarovan.collection.hashmaps.HashIntBooleanMap;

import static org.lwjgl.opengl.GL11.*;

public class BufferStateManager {
	
	public static final void ensureVertex(boolean demandedState) {
		ensureVCNArrayStateImpl(GL_VERTEX_ARRAY, demandedState);
	}
	
	public static final void ensureColor(boolean demandedState) {
		ensureVCNArrayStateImpl(GL_COLOR_ARRAY, demandedState);
	}
	
	public static final void ensureNormal(boolean demandedState) {
		ensureVCNArrayStateImpl(GL_NORMAL_ARRAY, demandedState);
	}
	
	public static final void ensureTexture(int[] units) {
		ensureTextureArrayStateImpl(units);
	}
	
	public static final void disableAll() {
		ensureVertex(false);
		ensureColor(false);
		ensureNormal(false);
		// An empty request disables every unit named in the previous request.
		ensureTextureArrayStateImpl(new int[0]);
	}
	
	public static final boolean isVertexEnabled() {
		return isVCNArrayEnabledImpl(GL_VERTEX_ARRAY);
	}
	
	public static final boolean isColorEnabled() {
		return isVCNArrayEnabledImpl(GL_COLOR_ARRAY);
	}
	
	public static final boolean isNormalEnabled() {
		return isVCNArrayEnabledImpl(GL_NORMAL_ARRAY);
	}
	
	public static final boolean isTextureEnabled() {
		return isTextureEnabled(0);
	}
	
	public static final boolean isTextureEnabled(int unit) {
		return isTextureArrayEnabledImpl(unit);
	}
	
	/**
	 * The active texture unit is mirrored by Texture alone, so both classes always agree.
	 */
	public static final void setActiveTexUnit(int unit) {
		Texture.texActiveUnit(unit);
	}
	
	public static final int getActiveTexUnit() {
		return Texture.texActiveUnit();
	}
	
	private static final boolean isVCNArrayEnabledImpl(int glArrayType) {
		// Defaults to false, so an array never touched here reads as disabled, which is GL's
		// initial client state.
		return vertexType2enabled.get(glArrayType, false);
	}
	
	private static final boolean isTextureArrayEnabledImpl(int textureUnit) {
		// The unit must be 0 to 63, or the array access throws ArrayIndexOutOfBoundsException.
		return textureEnabled[textureUnit];
	}
	
	private static final HashIntBooleanMap vertexType2enabled = new HashIntBooleanMap();
	
	private static final void ensureVCNArrayStateImpl(int glArrayType, boolean demandedState) {
		// put() returns the previous state; skip the GL call if nothing changes
		if (vertexType2enabled.put(glArrayType, demandedState) == demandedState)
			return;
		
		if (demandedState)
			glEnableClientState(glArrayType);
		
		else glDisableClientState(glArrayType);
	}
	
	private static int[] lastUnits = new int[0];
	private static final boolean[] textureEnabled = new boolean[64];
	
	/**
	 * Enables each requested unit that is off, then disables each unit from the previous request
	 * that is not requested now. Example: with last {0,1} and now {1,2}, unit 2 is enabled, unit 0
	 * is disabled and unit 1 is left alone. A unit listed twice is enabled only once, because its
	 * flag is already true the second time.
	 */
	private static final void ensureTextureArrayStateImpl(int[] units) {
		int origTexUnit = getActiveTexUnit();
		
		// enable/disable texUnit texcoord states
		boolean[] demanded = new boolean[textureEnabled.length];
		for (int unit : units) {
			demanded[unit] = true;
			if (!textureEnabled[unit]) {
				// Texture-coordinate client state is per active unit, so the unit must be selected
				// before the enable.
				setActiveTexUnit(unit);
				glEnableClientState(GL_TEXTURE_COORD_ARRAY);
				textureEnabled[unit] = true;
			}
		}
		// Only the previous list is scanned for disables, which is enough because units are
		// enabled only through this method.
		for (int unit : lastUnits) {
			if (textureEnabled[unit] && !demanded[unit]) {
				setActiveTexUnit(unit);
				glDisableClientState(GL_TEXTURE_COORD_ARRAY);
				textureEnabled[unit] = false;
			}
		}
		
		lastUnits = units;
		// Restores the caller's active unit so later texture binds go to the unit the caller
		// expects.
		setActiveTexUnit(origTexUnit);
	}
	
}
