/*
 * Checks that JavacUtil compiles Java source held in memory or on disk and hands back classes that
 * can be used. compileSource returns the compiled classes in the order the units were given, and
 * it returns null when a unit fails to compile. compileFiles writes class files into an output
 * folder and returns a class loader over that folder, and an overload also takes an extra class
 * path.
 */
package quarovan.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavacUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void compileSourceLoadsUnitsThatUseEachOther() throws Exception {
		JavacUtil javac = new JavacUtil();
		// A and B call each other across units, so they compile only when both are in the same
		// call; f gives 40 + 1 + 1 = 42.
		List<Class<?>> classes = javac.compileSource(Arrays.asList(
				new MemorySource("gen.A", "package gen; public class A { public static int f() { return B.g() + 1; } static int h() { return 40; } }"),
				new MemorySource("gen.B", "package gen; public class B { static int g() { return A.h() + 1; } }")));
		assertEquals("gen.A", classes.get(0).getName());
		assertEquals("gen.B", classes.get(1).getName());
		assertEquals(42, classes.get(0).getMethod("f").invoke(null));

		// Assigning a string to an int field is a compile error, and compileSource reports it by
		// returning null instead of throwing.
		assertNull(javac.compileSource(Collections.singletonList(new MemorySource("gen.C", "package gen; public class C { int x = \"no\"; }"))));
	}

	@Test
	public void compileFilesLoadsFromOutputDir() throws Exception {
		File src = new File(tmp.newFolder("src"), "D.java");
		Files.write(src.toPath(), "public class D { public String toString() { return \"compiled\"; } }".getBytes(StandardCharsets.UTF_8));
		File out = tmp.newFolder("bin");

		// D is in the default package, so it loads by its simple name.
		ClassLoader loader = new JavacUtil().compileFiles(Collections.singletonList(src), out);
		assertNotNull(loader);
		assertEquals("compiled", loader.loadClass("D").getDeclaredConstructor().newInstance().toString());
	}

	@Test
	public void compileFilesLoaderReachesTheClassPath() throws Exception {
		File dir = tmp.newFolder("src");
		File lib = new File(dir, "Lib.java"), user = new File(dir, "User.java");
		Files.write(lib.toPath(), "public class Lib { public static String name() { return \"lib\"; } }".getBytes(StandardCharsets.UTF_8));
		Files.write(user.toPath(), "public class User { public String toString() { return Lib.name(); } }".getBytes(StandardCharsets.UTF_8));
		File libOut = tmp.newFolder("lib"), out = tmp.newFolder("bin");

		JavacUtil javac = new JavacUtil();
		// Lib is compiled first into libOut, so its class file exists before User is compiled.
		assertNotNull(javac.compileFiles(Collections.singletonList(lib), libOut));
		// The middle argument is a class path string, and User finds Lib through it both when it
		// compiles and when the returned loader loads it.
		ClassLoader loader = javac.compileFiles(Collections.singletonList(user), libOut.getAbsolutePath(), out);
		assertEquals("lib", loader.loadClass("User").getDeclaredConstructor().newInstance().toString());
	}
}
