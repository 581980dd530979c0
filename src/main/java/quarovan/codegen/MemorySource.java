/*
 * Gives the compiler Java source held in a string, as a source file object whose URI path mirrors
 * the class name.
 */
package quarovan.codegen;

import java.net.URI;

import javax.tools.SimpleJavaFileObject;

public class MemorySource extends SimpleJavaFileObject {

	private final String className;
	private final String source;

	public MemorySource(String className, String source) {
		// Dots in the class name become slashes, and .java is appended.
		super(URI.create("string:///" + className.replace('.', '/') + Kind.SOURCE.extension), Kind.SOURCE);
		this.className = className;
		this.source = source;
	}

	public String getClassName() {
		return className;
	}

	@Override
	public CharSequence getCharContent(boolean ignoreEncodingErrors) {
		return source;
	}
}
