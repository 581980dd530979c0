package quarovan.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JaninoUtilTest {

	public interface Op {
		int apply(int a, int b);
	}

	public static abstract class Area {
		public abstract double of(double w, double h);

		public double twice(double w, double h) {
			return 2 * of(w, h);
		}
	}

	public interface Two {
		void a();

		void b();
	}

	@Test
	public void compileImplementsInterfaceOrExtendsClass() throws Exception {
		Op op = JaninoUtil.compile(Op.class, "return a * b + 1;", "a", "b").getDeclaredConstructor().newInstance();
		assertEquals(13, op.apply(3, 4));

		Area area = JaninoUtil.compile(Area.class, "return w * h / 2;", "w", "h").getDeclaredConstructor().newInstance();
		assertEquals(12.0, area.twice(3, 4), 0);
	}

	@Test
	public void compileRefusesWrongTypesAndBadScripts() {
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
}
