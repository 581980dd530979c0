package engine2.opengl.lowlevel;

import static org.junit.Assert.*;

import engine2.opengl.GLTestDisplay;

import java.io.File;

import org.junit.Test;

public class ShaderTest {

	@Test
	public void demoShadersCompileWithoutLog() throws Exception {
		GLTestDisplay.ensure();
		// the files and paths DisplayLoop uses, from the project root
		Shader shader = new Shader("demo", new File("src/main/resources/shaders/vertex.shader"), new File("src/main/resources/shaders/fragment.shader"));
		// The paths above are relative to the working directory, so this test must run from the
		// project root. GL reports -1 for a uniform it does not find.
		assertTrue(shader.getUniformAddress("tex") >= 0);
		shader.dispose();
	}

	@Test
	public void sourceThatDoesNotCompileThrows() throws Exception {
		GLTestDisplay.ensure();
		// A null vertex source means only a fragment shader is given.
		assertThrows(ShaderException.class, () -> new Shader("broken", null, "void main() { gl_FragColor = nothing; }".getBytes()));
		// a compile that succeeds with a warning in its log gives a working shader
		Shader warned = new Shader("warned", null, "#extension GL_EXT_not_there : warn\nuniform sampler2D tex; void main() { gl_FragColor = texture2D(tex, vec2(0.0)); }".getBytes());
		assertTrue(warned.getUniformAddress("tex") >= 0);
		warned.dispose();
	}
}
