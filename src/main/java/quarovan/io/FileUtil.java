package quarovan.io;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileUtil {
	public static byte[] readFile(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException exc) {
			throw new UncheckedIOException(exc);
		}
	}

	/**
	 * Creates the missing parent directories of the file.
	 */
	public static void ensurePathToFile(File file) {
		// Taking the absolute file first means a bare name like "a.txt" still has the working
		// directory as its parent.
		File parent = file.getAbsoluteFile().getParentFile();
		// Directories that already exist are left as they are.
		if (parent != null)
			parent.mkdirs();
	}

	/**
	 * The name after the last dot, or "" when there is none.
	 */
	public static String getExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// A name like ".profile" gives "profile", and "a." gives "".
		return dot == -1 ? "" : name.substring(dot + 1);
	}

	/**
	 * All files under dir that the filter accepts; every subdirectory is searched.
	 */
	public static Iterator<File> getFileHierachyIterator(File dir, FileFilter filter) {
		List<File> found = new ArrayList<File>();
		// The whole tree is walked before the iterator is returned, so later changes on disk are
		// not seen.
		collect(dir, filter, found);
		return found.iterator();
	}

	private static void collect(File dir, FileFilter filter, List<File> found) {
		File[] files = dir.listFiles();
		// listFiles gives null when dir is not a directory or cannot be read; that branch is then
		// skipped.
		if (files == null)
			return;
		for (File file : files) {
			// Directories are never offered to the filter, and a null filter accepts every file.
			if (file.isDirectory())
				collect(file, filter, found);
			else if (filter == null || filter.accept(file))
				found.add(file);
		}
	}

	/**
	 * The path of file below base, with '/' separators, such as "a/b.txt".
	 */
	public static String getRelativePath(File file, File base) {
		// A file outside base gives a path starting with "..", such as "../c.txt".
		return base.getAbsoluteFile().toPath().relativize(file.getAbsoluteFile().toPath()).toString().replace(File.separatorChar, '/');
	}
}
