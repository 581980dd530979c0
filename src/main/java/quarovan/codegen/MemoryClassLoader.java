/*
 * Defines classes from bytecode buffers held in memory and keyed by binary name; as findClass, it
 * is reached only after the parent loader cannot supply the class.
 */
package quarovan.codegen;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class MemoryClassLoader extends ClassLoader {

	private final Map<String, ByteArrayOutputStream> classBytes;

	public MemoryClassLoader(Map<String, ByteArrayOutputStream> classBytes, ClassLoader parent) {
		super(parent);
		this.classBytes = classBytes;
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		// A class may already be defined here while linking another compiled class.
		Class<?> loaded = findLoadedClass(name);
		if (loaded != null) return loaded;
		ByteArrayOutputStream bytes = classBytes.get(name);
		// An unknown name fails like a normal missing class, so loading can report it as usual.
		if (bytes == null) throw new ClassNotFoundException(name);
		// toByteArray takes the buffer as it stands now, so the compiler must have finished
		// writing it.
		byte[] code = bytes.toByteArray();
		return defineClass(name, code, 0, code.length);
	}
}
