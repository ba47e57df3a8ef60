/*
 * Two HashMaps kept as exact inverses, so each watch key maps to one directory and each directory
 * to one key; put and remove always update both.
 */
package norterex;

import java.nio.file.Path;
import java.nio.file.WatchKey;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The watch keys of a file monitor and the directories they watch, looked up either way. Callers
 * guard it with the monitor's lock.
 */
final class KeyPathMap {
	private final Map<WatchKey, Path> pathsByKey = new HashMap<WatchKey, Path>();
	private final Map<Path, WatchKey> keysByPath = new HashMap<Path, WatchKey>();

	/**
	 * Maps the key to the path, replacing an earlier key of the path or path of the key.
	 */
	public void put(@NotNull WatchKey key, @NotNull Path path) {
		// Worked: after put(k1, p), a put(k2, p) drops k1 from both maps. A further put(k2, q)
		// drops p, leaving only k2 and q.
		remove(key);
		final WatchKey oldKey = keysByPath.put(path, key);
		if (oldKey != null) {
			pathsByKey.remove(oldKey);
		}
		pathsByKey.put(key, path);
	}

	@Nullable
	public Path get(@NotNull WatchKey key) {
		return pathsByKey.get(key);
	}

	@Nullable
	public WatchKey getKey(@NotNull Path path) {
		return keysByPath.get(path);
	}

	/**
	 * Drops the key; returns the path it watched, or null.
	 */
	@Nullable
	public Path remove(@NotNull WatchKey key) {
		final Path path = pathsByKey.remove(key);
		if (path != null) {
			// This keeps the reverse map in step; without it getKey would still return a dropped
			// key.
			keysByPath.remove(path);
		}
		return path;
	}
}
