/*
 * Subclasses supply accepts(File). The final accept maps the path through the FilePathMapper
 * before calling it and can remember each answer by its path text.
 */
package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Decides which directories a path chooser offers: a path is mapped to its file and tested by
 * {@link #accepts(File)}; with caching on, each path is tested once.
 */
public abstract class PathFilter {
	private final FilePathMapper fileMapper;
	private final Map<String, Boolean> results;

	protected PathFilter(@NotNull FilePathMapper fileMapper, boolean cache) {
		this.fileMapper = fileMapper;
		// A null map means no caching; every accept call then maps and tests again.
		this.results = cache ? new HashMap<String, Boolean>() : null;
	}

	/**
	 * Whether the chooser may offer the directory at this path.
	 */
	public final boolean accept(@NotNull String path) {
		if (results == null) {
			return accepts(fileMapper.mapToFile(path));
		}
		// The lock also spans the test, so concurrent callers never test the same path twice;
		// stored results are never evicted.
		synchronized (results) {
			Boolean result = results.get(path);
			if (result == null) {
				result = accepts(fileMapper.mapToFile(path));
				results.put(path, result);
			}
			return result;
		}
	}

	protected abstract boolean accepts(@NotNull File probe);
}
