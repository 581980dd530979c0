/*
 * Holds an immutable width and height pair used to look up display modes; current() captures the
 * size of the present display mode.
 */
package engine2.opengl.display;

import org.lwjgl.opengl.Display;

public class DisplayReso {
	 public static final DisplayReso current() {
		  int w = Display.getDisplayMode().getWidth();
		  int h = Display.getDisplayMode().getHeight();

		  return new DisplayReso(w, h);
	 }

	 private final int w;
	 private final int h;

	 public DisplayReso(int w, int h) {
		  this.w = w;
		  this.h = h;
	 }

	 public final int getWidth() {
		  return this.w;
	 }

	 public final int getHeight() {
		  return this.h;
	 }

	 @Override
	 public final String toString() {
		  return w + " x " + h;
	 }
}
