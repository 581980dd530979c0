/*
 * Runs a standalone OpenGL demo: it lists display resolutions of at least 640 x 480, opens a 1024
 * x 768 window, builds a 32 x 32 texture of seeded random colours and a shader that samples it,
 * then loops until the window is asked to close. Each frame draws that texture plainly, draws one
 * small random-coloured quad while the Surface made from the texture is bound, then draws the
 * texture again through the shader.
 */
package engine2.opengl.display;

import static org.lwjgl.opengl.GL11.*;

import quarovan.time.Interval;

import engine2.opengl.highlevel.MatrixIO;
import engine2.opengl.highlevel.Surface;
import engine2.opengl.lowlevel.Shader;
import engine2.opengl.lowlevel.Texture;
import engine2.opengl.lowlevel.TextureFilter;
import engine2.opengl.lowlevel.TextureFormat;
import engine2.opengl.lowlevel.TextureWrapMode;
import engine2.opengl.lowlevel.Viewport;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Random;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.ARBShaderObjects;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.Util;

public class DisplayLoop {
	 public static void main(String[] args) throws Exception {
		  for (DisplayReso reso : DisplayModeUtil.getDisplayResolutions(640, 480)) {
				System.out.println(reso);
		  }

		  DisplayModePicker.initDisplay(1024, 768, 85, false);

		  int w = Display.getDisplayMode().getWidth();
		  int h = Display.getDisplayMode().getHeight();

		  Viewport.set(0, 0, w, h);
		  glEnable(GL_DEPTH_TEST);
		  glDepthFunc(GL_LEQUAL);
		  glClearColor(0, 0, 0, 1);

		  // The texture grid size; it also sizes the projection used while the Surface is bound,
		  // so quad coordinates there run over the same 32 x 32 range.
		  int nrofColumns = 32;
		  int nrofRows = 32;

		  // A fixed seed gives the same texture bytes on every run; the same generator later picks
		  // each frame's quad colour and cell.
		  Random r = new Random(1234);
		  // Three bytes per texel for RGB: 32 * 32 * 3 = 3072 bytes.
		  ByteBuffer bb = BufferUtils.createByteBuffer(nrofColumns * nrofRows * 3);
		  while (bb.hasRemaining()) {
				bb.put((byte) r.nextInt(256));
		  }
		  // Resets position to zero with limit 3072, so setData reads the bytes just written
		  // instead of the empty remainder.
		  bb.flip();

		  Texture.texEnabled(true);
		  Texture tex = new Texture();
		  tex.setFilterMode(TextureFilter.NEAREST);
		  tex.setWrapMode(TextureWrapMode.REPEAT);
		  tex.setData(bb, 0, nrofColumns, nrofRows, TextureFormat.RGB);
		  tex.bind();

		  Surface surface = new Surface(tex);

		  File vFile = new File("src/main/resources/shaders/vertex.shader");
		  File fFile = new File("src/main/resources/shaders/fragment.shader");

		  Util.checkGLError();
		  Shader shader = new Shader("my_shader", vFile, fFile);
		  Util.checkGLError();
		  shader.bind();
		  Util.checkGLError();
		  // Points the sampler uniform "tex" at texture unit 0; the shader has to be bound here
		  // because a uniform call applies to the current program.
		  ARBShaderObjects.glUniform1iARB(shader.getUniformAddress("tex"), 0);
		  Util.checkGLError();
		  Shader.unbind();
		  Util.checkGLError();

		  Interval interval = new Interval(1000);
		  int frameCounter = 0;

		  while (!Display.isCloseRequested()) {
				Display.processMessages();

				// The title shows how many frames were counted since the interval last passed.
				if (interval.hasPassed()) {
					 Display.setTitle("FPS: " + frameCounter);
					 frameCounter = 0;
				}
				frameCounter++;

				glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

				glMatrixMode(GL_PROJECTION);
				MatrixIO.upload(MatrixIO.create2DMatrix(1024, 768, 10, true));
				glMatrixMode(GL_MODELVIEW);

				glLoadIdentity();
				Texture.texEnabled(true);
				glColor3f(1, 1, 1);
				// Plain textured quad covering 32 to 288 on both axes.
				drawQuad(32, 32, 256, 256);

				surface.bind();

				glClear(GL_DEPTH_BUFFER_BIT);
				glMatrixMode(GL_PROJECTION);
				MatrixIO.upload(MatrixIO.create2DMatrix(nrofColumns, nrofRows, 10, true));
				glMatrixMode(GL_MODELVIEW);

				Texture.texEnabled(false);

				glColor3f(r.nextFloat(), r.nextFloat(), r.nextFloat());
				// x and y fall in 0..31, so the 2 x 2 quad can reach 33, one unit past the grid
				// edge.
				int x = 0 + r.nextInt(nrofColumns);
				int y = 0 + r.nextInt(nrofRows);
				drawQuad(x, y, 2, 2);

				surface.unbind();

				// Restores the window-sized projection, because the Surface pass left the 32 x 32
				// one loaded.
				glMatrixMode(GL_PROJECTION);
				MatrixIO.upload(MatrixIO.create2DMatrix(1024, 768, 10, true));
				glMatrixMode(GL_MODELVIEW);

				Texture.texEnabled(true);
				shader.bind();
				drawQuad(256, 256, 256, 256);
				Shader.unbind();

				Display.update();
		  }
		  Display.destroy();

		  System.exit(0);
	 }

	 /**
	  * Draws an axis-aligned rectangle at depth 0 from (x, y) to (x + w, y + h), mapping texture
	  * coordinates 0..1 across it so the whole texture appears once; e.g. drawQuad(256, 256, 256,
	  * 256) spans 256 to 512 on both axes.
	  */
	 public static void drawQuad(float x, float y, float w, float h) {
		  glBegin(GL_QUADS);
		  glTexCoord2f(0, 0);
		  glVertex3f(x + w * 0, y + h * 0, 0);
		  glTexCoord2f(1, 0);
		  glVertex3f(x + w * 1, y + h * 0, 0);
		  glTexCoord2f(1, 1);
		  glVertex3f(x + w * 1, y + h * 1, 0);
		  glTexCoord2f(0, 1);
		  glVertex3f(x + w * 0, y + h * 1, 0);
		  glEnd();
	 }
}
