/*
 * Compiles Java source with the JDK's system compiler in two ways. In-memory sources become
 * classes loaded straight from memory, and source files are compiled into a directory and loaded
 * through a new URLClassLoader over that directory and the class path. Both ways report failure by
 * printing the collected diagnostics and returning null.
 */
package quarovan.codegen;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

public class JavacUtil {

	/**
	 * ToolProvider returns null when no system compiler is available, and building the file
	 * managers below then fails, so this class needs to run on a JDK.
	 */
	private final JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
	private DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();

	/**
	 * Both managers report into the first collector; each compilation gets a fresh one, so printDiag
	 * shows only its own messages.
	 */
	private final MemoryJavaFileManager memoryManager = new MemoryJavaFileManager(javac.getStandardFileManager(diagnostics, null, null));
	private final StandardJavaFileManager standardManager = javac.getStandardFileManager(diagnostics, null, null);

	/**
	 * Returns one loaded class per unit, in input order, each found by the unit's class name in
	 * the memory manager's class loader.
	 */
	public List<Class<?>> compileSource(List<MemorySource> compilationUnits) {
		List<String> options = Collections.emptyList();
		Iterable<String> classes = null;
		diagnostics = new DiagnosticCollector<>();
		JavaCompiler.CompilationTask compile = javac.getTask(null, memoryManager, diagnostics, options, classes, compilationUnits);
		if (!compile.call()) {
			printDiag();
			return null;
		}

		List<Class<?>> generated = new ArrayList<>();
		MemoryClassLoader mcl = (MemoryClassLoader) memoryManager.getClassLoader(null);
		for (MemorySource compilationUnit : compilationUnits) {
			try {
				generated.add(mcl.findClass(compilationUnit.getClassName()));
			} catch (ClassNotFoundException exc) {
				throw new IllegalStateException(exc);
			}
		}

		return generated;
	}

	public ClassLoader compileFiles(List<File> files, File outputDir) {
		// Uses the output directory itself as the class path.
		return compileFiles(files, outputDir.getAbsolutePath(), outputDir);
	}

	/**
	 * Compiles the given source files into the output directory.
	 * 
	 * @return the classloader containing the given resources. returns null on failure.
	 */
	public ClassLoader compileFiles(List<File> files, String classpath, File outputDir) {
		// The classpath string is passed to javac as -classpath, and the same string is later
		// split to build the loader.
		List<String> options = new ArrayList<>();
		options.add("-classpath");
		options.add(classpath);
		options.add("-d");
		options.add(outputDir.getAbsolutePath());

		Iterable<? extends JavaFileObject> compilationUnits = standardManager.getJavaFileObjectsFromFiles(files);
		diagnostics = new DiagnosticCollector<>();
		JavaCompiler.CompilationTask task = javac.getTask(null, standardManager, diagnostics, options, null, compilationUnits);
		if (!task.call()) {
			printDiag();
			return null;
		}

		try {
			// Each call creates a new loader that reads from outputDir, then the class path entries.
			List<URL> urls = new ArrayList<>();
			urls.add(outputDir.toURI().toURL());
			for (String entry : classpath.split(File.pathSeparator))
				urls.add(new File(entry).toURI().toURL());
			return new URLClassLoader(urls.toArray(new URL[0]));
		} catch (Exception exc) {
			throw new IllegalStateException(exc);
		}
	}

	/**
	 * Prints the source, line and message of each diagnostic from the latest compilation, with the
	 * message in the default locale.
	 */
	private void printDiag() {
		for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics()) {
			System.out.println();
			System.out.println("Source: " + diagnostic.getSource() + " (Line " + diagnostic.getLineNumber() + ")");
			System.out.println(diagnostic.getMessage(null));
		}
	}
}
