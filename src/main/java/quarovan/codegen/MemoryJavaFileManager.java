/*
 * Wraps the standard file manager so the compiler's class output lands in byte buffers kept in a
 * map by class name, and hands out loaders that define classes from that same map. Source lookup
 * and every other request still go to the wrapped manager.
 */
package quarovan.codegen;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.JavaFileObject.Kind;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;

/**
 * Keeps compiled classes in memory instead of writing class files.
 */
public class MemoryJavaFileManager extends ForwardingJavaFileManager<StandardJavaFileManager> {

	/**
	 * Passed by reference to each loader, so output written after a loader is made is still
	 * visible to it.
	 */
	private final Map<String, ByteArrayOutputStream> classBytes = new HashMap<>();

	public MemoryJavaFileManager(StandardJavaFileManager fileManager) {
		super(fileManager);
	}

	@Override
	public JavaFileObject getJavaFileForOutput(Location location, String className, Kind kind, FileObject sibling) {
		return new SimpleJavaFileObject(URI.create("mem:///" + className.replace('.', '/') + kind.extension), kind) {
			@Override
			public OutputStream openOutputStream() {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The buffer is registered when the stream opens, before any bytes arrive; a
				// second output for the same name replaces the first.
				classBytes.put(className, out);
				return out;
			}
		};
	}

	@Override
	public ClassLoader getClassLoader(Location location) {
		// The location is ignored, and each call builds a new loader over the shared map.
		return new MemoryClassLoader(classBytes, getClass().getClassLoader());
	}
}
