/*
 * Compiles Java source at runtime with Janino in three ways: a script body that becomes the single
 * abstract method of a given class or interface, a full class body that is instantiated, and a
 * source file compiled to a class file on disk. The last two return result objects that hold
 * either the product or Janino's error message, and these results can render the error with the
 * source lines around the reported line. The first way wraps any compile failure in an
 * IllegalStateException instead.
 */
package quarovan.codegen;

import quarovan.io.FileUtil;
import quarovan.text.Text;
import quarovan.text.TextValues;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.codehaus.janino.ClassBodyEvaluator;
import org.codehaus.janino.CompileException;
import org.codehaus.janino.DebuggingInformation;
import org.codehaus.janino.Parser;
import org.codehaus.janino.Scanner;
import org.codehaus.janino.ScriptEvaluator;
import org.codehaus.janino.util.StringPattern;
import org.codehaus.janino.util.enumerator.EnumeratorSet;

public class JaninoUtil {

	@SuppressWarnings("unchecked")
	public static <T> Class<T> compile(Class<T> clazz, String code, String... paramNames) {
		// getMethods covers public methods, inherited ones included, so exactly one abstract
		// method must remain unimplemented across the whole type; finding none or two throws.
		Method mthd = null;
		for (Method m : clazz.getMethods())
			if (Modifier.isPublic(m.getModifiers()) && Modifier.isAbstract(m.getModifiers())) {
				if (mthd != null) throw new IllegalStateException("multiple public abstract methods in class");
				mthd = m;
			}
		if (mthd == null) throw new IllegalStateException("no public abstract method in class");

		System.out.println("Janino::compile::" + mthd);
		ScriptEvaluator eval = new ScriptEvaluator();
		// An interface is implemented and a class is extended, so the generated class can be used
		// as the given type.
		if (clazz.isInterface()) eval.setImplementedTypes(new Class<?>[] { clazz });
		else eval.setExtendedType(clazz);

		eval.setMethodName(mthd.getName());
		// paramNames name the method's parameters in the order of its declared parameter types,
		// and the script body refers to the parameters by these names.
		eval.setParameters(paramNames, mthd.getParameterTypes());
		eval.setReturnType(mthd.getReturnType());
		eval.setStaticMethod(false);
		eval.setThrownExceptions(mthd.getExceptionTypes());
		try {
			eval.cook(code);
		} catch (Throwable err) {
			throw new IllegalStateException(err);
		}
		// The compiled method's declaring class is the generated type, and it is returned as a
		// Class rather than an instance.
		return (Class<T>) eval.getMethod().getDeclaringClass();
	}

	public static class CompilationResult<T> {
		public String code;
		public T instance;
		public String error;

		public boolean success() {
			return instance != null;
		}

		public String showError(int contextLines) {
			StringBuilder sb = new StringBuilder();

			sb.append(error).append("\r\n").append("\r\n");

			String lineNumber = Text.between(error, "Line ", ", ");
			if (lineNumber != null) {
				int range = contextLines, number = Integer.parseInt(lineNumber) - 1;
				String[] lines = Text.splitOnLines(code);

				for (int i = Math.max(0, number - range); i <= Math.min(lines.length - 1, number + range); i++) {
					sb.append(TextValues.formatNumber(i + 1, 2) + ". " + lines[i]).append("\r\n");
				}
			}

			return sb.toString();
		}

		public void printError() {
			System.err.println(showError(3));
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> CompilationResult<T> compileBody(Class<T> t, String name, String code) {
		CompilationResult<T> result = new CompilationResult<>();
		result.code = code;
		try {
			Scanner scanner = new Scanner(name, new StringReader(code));
			// Janino compiles the code as a class body typed as t and returns an instance. Any
			// failure leaves instance null and stores only the message, so success() is false.
			result.instance = (T) ClassBodyEvaluator.createFastClassBodyEvaluator(scanner, t, (ClassLoader) null);
		} catch (Throwable err) {
			result.error = err.getMessage();
		}
		return result;
	}

	public static class FileCompilationResult {
		public File sourceFile;
		public File classFile;
		public String error;

		public boolean success() {
			return classFile != null;
		}

		public String showError(int contextLines) {
			// Unlike CompilationResult, the source is read again from disk on each call.
			String code = Text.utf8(FileUtil.readFile(sourceFile));

			StringBuilder sb = new StringBuilder();

			sb.append(error).append("\r\n").append("\r\n");

			String lineNumber = Text.between(error, "Line ", ", ");
			if (lineNumber != null) {
				int range = contextLines, number = Integer.parseInt(lineNumber) - 1;
				String[] lines = Text.splitOnLines(code);

				for (int i = Math.max(0, number - range); i <= Math.min(lines.length - 1, number + range); i++) {
					sb.append(TextValues.formatNumber(i + 1, 2) + ". " + lines[i]).append("\r\n");
				}
			}

			return sb.toString();
		}
	}

	public static FileCompilationResult compileToFile(File[] classPath, String className, File srcDir, File binDir) {
		if (classPath == null) classPath = new File[] { new File("./") };

		// The source path follows the package layout, so className a.b.C resolves to
		// srcDir/a/b/C.java.
		File sourceFile = new File(srcDir, className.replace('.', '/').concat(".java"));
		File[] sourceFiles = new File[] { sourceFile };

		File[] optionalSourcePath = null;
		File[] optionalExtDirs = null;
		File[] optionalBootClassPath = null;
		File destinationDirectory = binDir;
		String optionalCharacterEncoding = "UTF-8";
		boolean verbose = false;
		@SuppressWarnings("deprecation")
		EnumeratorSet debuggingInformation = new EnumeratorSet(DebuggingInformation.class);
		debuggingInformation.add(DebuggingInformation.ALL);
		StringPattern[] warningHandlePatterns = new StringPattern[] { new StringPattern("-*") };
		boolean rebuild = true;

		org.codehaus.janino.Compiler compiler = new org.codehaus.janino.Compiler(optionalSourcePath, classPath, optionalExtDirs, optionalBootClassPath, destinationDirectory, optionalCharacterEncoding, verbose, debuggingInformation, warningHandlePatterns, rebuild);

		FileCompilationResult result = new FileCompilationResult();
		result.sourceFile = sourceFile;
		try {
			compiler.compile(sourceFiles);
			result.classFile = org.codehaus.janino.Compiler.getClassFile(className, sourceFile, binDir);
		} catch (Parser.ParseException exc) {
			result.error = exc.getMessage();
		} catch (CompileException exc) {
			result.error = exc.getMessage();
		} catch (IOException exc) {
			throw new IllegalStateException(exc);
		} catch (Scanner.ScanException exc) {
			throw new IllegalStateException(exc);
		}
		return result;
	}
}
