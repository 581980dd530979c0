/*
 * Checks JaninoUtil's three compile paths. compile turns a method body into a class that fills the
 * single abstract method of an interface or abstract class. compileBody builds an instance from
 * class members, or reports the error with nearby source lines. compileToFile writes a class file
 * from a source tree, or names the bad source file. The nested types are the targets.
 */
package quarovan.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JaninoUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * One abstract method; compile binds the given parameter names to its arguments.
	 */
	public interface Op {
		int apply(int a, int b);
	}

	/**
	 * One abstract method plus a concrete method that calls it, so a compiled subclass is reached
	 * through twice.
	 */
	public static abstract class Area {
		public abstract double of(double w, double h);

		public double twice(double w, double h) {
			return 2 * of(w, h);
		}
	}

	/**
	 * Two abstract methods leave no single method to fill, so compile must refuse it.
	 */
	public interface Two {
		void a();

		void b();
	}

	@Test
	public void compileImplementsInterfaceOrExtendsClass() throws Exception {
		Op op = JaninoUtil.compile(Op.class, "return a * b + 1;", "a", "b").getDeclaredConstructor().newInstance();
		// 3 * 4 + 1 = 13.
		assertEquals(13, op.apply(3, 4));

		Area area = JaninoUtil.compile(Area.class, "return w * h / 2;", "w", "h").getDeclaredConstructor().newInstance();
		// of(3, 4) = 6, so twice gives 12.
		assertEquals(12.0, area.twice(3, 4), 0);
	}

	@Test
	public void compileRefusesWrongTypesAndBadScripts() {
		// Object has no abstract method to fill and Two has two; each refusal's message is
		// checked, and a script syntax error keeps its cause.
		assertTrue(assertThrows(IllegalStateException.class, () -> JaninoUtil.compile(Object.class, "return;")).getMessage().startsWith("no public"));
		assertTrue(assertThrows(IllegalStateException.class, () -> JaninoUtil.compile(Two.class, "return;")).getMessage().startsWith("multiple"));
		assertNotNull(assertThrows(IllegalStateException.class, () -> JaninoUtil.compile(Op.class, "return a +;", "a", "b")).getCause());
	}

	@Test
	public void compileBodyBuildsInstanceOrShowsErrorContext() {
		JaninoUtil.CompilationResult<Op> ok = JaninoUtil.compileBody(Op.class, "Sub", "public int apply(int a, int b) { return a - b; }");
		assertTrue(ok.success());
		assertEquals(3, ok.instance.apply(5, 2));

		String code = "public int apply(int a, int b) {\n int c = a;\n int d = b;\n return c + d +;\n}\n// end";
		JaninoUtil.CompilationResult<Op> bad = JaninoUtil.compileBody(Op.class, "Bad", code);
		assertFalse(bad.success());
		assertNull(bad.instance);
		assertEquals(bad.error + "\r\n\r\n03.  int d = b;\r\n04.  return c + d +;\r\n05. }\r\n", bad.showError(1));
		// The window is clamped to the code's first and last lines.
		String all = bad.showError(10);
		assertTrue(all.contains("01. public int apply") && all.endsWith("06. // end\r\n"));
	}

	// Runs with the CLDC 1.1 jar as Janino's boot class path, set by surefire's argLine.
	@Test
	public void compileToFileWritesClassFileOrNamesTheBadSource() throws Exception {
		File srcDir = tmp.newFolder("src"), binDir = tmp.newFolder("bin");
		new File(srcDir, "gen").mkdirs();
		Files.write(new File(srcDir, "gen/Hello.java").toPath(), "package gen; public class Hello { public static int twice(int x) { return x * 2; } }".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(srcDir, "gen/Bad.java").toPath(), "package gen;\npublic class Bad { int f() { return \"x\"; } }".getBytes(StandardCharsets.UTF_8));

		JaninoUtil.FileCompilationResult good = JaninoUtil.compileToFile(null, "gen.Hello", srcDir, binDir);
		assertTrue(good.error, good.success());
		// The class file goes under its package path in binDir.
		assertEquals(new File(binDir, "gen/Hello.class"), good.classFile);
		assertTrue(good.classFile.isFile());
		try (URLClassLoader loader = new URLClassLoader(new URL[] { binDir.toURI().toURL() })) {
			// A separate class loader over binDir runs the written class: twice(21) = 42.
			assertEquals(42, loader.loadClass("gen.Hello").getMethod("twice", int.class).invoke(null, 21));
		}

		JaninoUtil.FileCompilationResult bad = JaninoUtil.compileToFile(null, "gen.Bad", srcDir, binDir);
		assertFalse(bad.success());
		// A failed compile leaves no class file behind.
		assertFalse(new File(binDir, "gen/Bad.class").exists());
		// Bad returns a String from an int method, and the error names its source path.
		assertTrue(bad.error, bad.error.contains(new File(srcDir, "gen/Bad.java").getPath()));
	}
}
