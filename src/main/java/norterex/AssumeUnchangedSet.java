/*
 * Keys a map by caseSensitivity.resolve(path) and stores the first-added path as the value; add
 * and contains resolve the same way. Under IGNORE_CASE, adding "A.txt" and then "a.txt" keeps
 * "A.txt", and the second add returns false.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A set of repository paths compared as the file system compares them: under
 * {@link CaseSensitivity#IGNORE_CASE} paths that differ only in case are the same entry. Keeps each
 * path in the form it was first added.
 */
final class AssumeUnchangedSet {
  @NotNull
  private final CaseSensitivity caseSensitivity;
  /**
   * The resolved form maps to the original path. Equal keys are rejected before put, so the first
   * path added wins.
   */
  private final Map<FilePath, FilePath> paths = new HashMap<FilePath, FilePath>();

  AssumeUnchangedSet(@NotNull CaseSensitivity caseSensitivity) {
    this.caseSensitivity = caseSensitivity;
  }

  /**
   * Adds the path; returns false if it, or a path the same to the file system, was in the set.
   */
  public boolean add(@NotNull FilePath path) {
    final FilePath key = caseSensitivity.resolve(path);
    if (paths.containsKey(key)) {
      return false;
    }
    paths.put(key, path);
    return true;
  }

  public boolean contains(@NotNull FilePath path) {
    return paths.containsKey(caseSensitivity.resolve(path));
  }

  /**
   * The paths of the set, as they were added.
   */
  @NotNull
  public List<FilePath> getPaths() {
    // A fresh list in HashMap order, not in the order the paths were added.
    return new ArrayList<FilePath>(paths.values());
  }
}
