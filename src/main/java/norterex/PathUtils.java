/*
 * Static helpers whose only state is SHARED, an interning table for FilePath. Most methods are
 * aliases: the relativize-style lookups all go to relativize(File, File), the display texts to
 * toDisplayPath, and the relative texts to FilePath.getPath. Paths built from files use '/'
 * separators on every platform. toDisplayPath and getPath(File) turn files and paths into
 * user-facing or key text.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers between local files and the repository-relative {@link FilePath}: the path of a file
 * below a root, the texts that show a path to the user or key it, and the ancestors of a path.
 */
public final class PathUtils {

  /**
   * Weak keys with weak values: each value refers to its own key, and a strong reference would
   * keep every entry alive forever.
   */
  private static final Map<FilePath, WeakReference<FilePath>> SHARED = new WeakHashMap<>();

  private PathUtils() {
  }

  // ---- files below a root ----

  /**
   * The path of file relative to root, or null when file does not lie at or below root. Both are
   * taken as absolute, normalized paths; symbolic links are not resolved.
   */
  @Nullable
  public static FilePath relativize(@NotNull File root, @NotNull File file) {
    final Path rootPath = root.toPath().toAbsolutePath().normalize();
    final Path filePath = file.toPath().toAbsolutePath().normalize();
    // startsWith compares whole name elements, so the root /repo does not contain /repo2/x, which
    // gives null.
    if (!filePath.startsWith(rootPath))
      return null;
    final StringBuilder relative = new StringBuilder();
    // For example, root /repo and file /repo/src/../lib/a.c give lib/a.c; a file equal to the root
    // gives an empty text.
    for (Path segment : rootPath.relativize(filePath)) {
      if (relative.length() > 0)
        relative.append('/');
      relative.append(segment.toString());
    }
    return FilePath.of(relative.toString());
  }

  @Nullable
  public static FilePath relativePath(@NotNull File root, @NotNull File file) {
    return relativize(root, file);
  }

  @Nullable
  public static FilePath getRelativePath(@NotNull File root, @NotNull File file) {
    return relativize(root, file);
  }

  @Nullable
  public static FilePath toRepoPath(@NotNull File root, @NotNull File file) {
    return relativize(root, file);
  }

  @Nullable
  public static FilePath findRepoPath(@NotNull File root, @NotNull File file) {
    return relativize(root, file);
  }

  /** The location, a file at or below root, as a path relative to root. */
  @Nullable
  public static FilePath resolve(@NotNull File root, @NotNull File location) {
    return relativize(root, location);
  }

  /**
   * Resolves relative, which may hold "." and ".." segments, against base; null when it leads
   * above the root.
   */
  @Nullable
  public static FilePath resolveRelative(@NotNull FilePath base, @NotNull FilePath relative) {
    FilePath result = base;
    // For example, base a/b and relative ../c/./d: .. goes to a, c gives a/c, . is skipped, and d
    // gives a/c/d; empty segments from "//" are skipped too.
    for (String segment : relative.getPath().split("/")) {
      if (segment.isEmpty() || segment.equals("."))
        continue;
      if (segment.equals("..")) {
        // A null parent means the walk went above the root.
        result = result.getParent();
        if (result == null)
          return null;
      }
      else
        result = FilePath.of(result, segment);
    }
    return result;
  }

  // ---- paths ----

  /** One shared instance for equal paths, so that equal paths held long take memory once. */
  @NotNull
  public static FilePath normalize(@NotNull FilePath path) {
    synchronized (SHARED) {
      final WeakReference<FilePath> ref = SHARED.get(path);
      final FilePath shared = ref != null ? ref.get() : null;
      if (shared != null)
        return shared;
      // The first instance seen becomes the shared one, and later equal paths return it until it
      // is collected; this relies on FilePath's equals and hashCode.
      SHARED.put(path, new WeakReference<>(path));
      return path;
    }
  }

  @NotNull
  public static FilePath getViewPath(@NotNull FilePath path) {
    return normalize(path);
  }

  /** The ancestors of path below the root, from the top down; the path itself is left out. */
  @NotNull
  public static List<FilePath> ancestorsOf(@NotNull FilePath path) {
    final List<FilePath> ancestors = listChildren(path);
    // listChildren always returns at least one element, with the path itself last, so this drops
    // exactly that one: a/b/c gives [a, a/b], and the root or a single segment gives [].
    ancestors.remove(ancestors.size() - 1);
    return ancestors;
  }

  /** The paths from the first segment of path down to path itself; empty for the root. */
  @NotNull
  public static List<FilePath> listChildren(@NotNull FilePath path) {
    final List<FilePath> result = new ArrayList<>();
    // Walks up through getParent, inserting at the front, so the list runs top-down: a/b/c gives
    // [a, a/b, a/b/c].
    for (FilePath p = path; p != null && !p.isRoot(); p = p.getParent())
      result.add(0, p);
    // For the root the loop adds nothing, so the root itself becomes the only element.
    if (result.isEmpty())
      result.add(path);
    return result;
  }

  // ---- texts ----

  /** The path as the user sees it, with the platform's separator; "." for the root. */
  @NotNull
  public static String toDisplayPath(@NotNull FilePath path) {
    // The root has no segments to show, so "." stands for it.
    return path.isRoot() ? "." : path.getSystemPath();
  }

  @NotNull
  public static String toDisplayPath(@NotNull File file) {
    return file.getAbsolutePath();
  }

  @NotNull
  public static String getDisplayPath(@NotNull FilePath path) {
    return toDisplayPath(path);
  }

  @NotNull
  public static String toDisplayString(@NotNull FilePath path) {
    return toDisplayPath(path);
  }

  @NotNull
  public static String getDisplayName(@NotNull FilePath path) {
    return toDisplayPath(path);
  }

  @NotNull
  public static String format(@NotNull FilePath path) {
    return toDisplayPath(path);
  }

  /** The '/'-separated relative path text. */
  @NotNull
  public static String toRelativeString(@NotNull FilePath path) {
    return path.getPath();
  }

  @NotNull
  public static String getRelativePath(@NotNull FilePath path) {
    return toRelativeString(path);
  }

  @NotNull
  public static String relativize(@NotNull FilePath path) {
    return toRelativeString(path);
  }

  /**
   * The canonical path of file with '/' separators (the absolute one where it can't be resolved),
   * ending in '/' when asked to.
   */
  @NotNull
  public static String getPath(@NotNull File file, boolean trailingSlash) {
    String path;
    try {
      path = file.getCanonicalPath();
    }
    catch (IOException e) {
      // Canonical resolution can fail with IOException; the absolute path, unresolved, is the
      // fallback.
      path = file.getAbsolutePath();
    }
    path = path.replace(File.separatorChar, '/');
    // For example, C:\x\y on Windows gives C:/x/y, or C:/x/y/ with trailingSlash; a path that
    // already ends in '/' gets no second one.
    return trailingSlash && !path.endsWith("/") ? path + "/" : path;
  }

  /** A text that keys the file, for example in the id of a notification about it. */
  @NotNull
  public static String toKey(@NotNull File file, boolean trailingSlash) {
    return getPath(file, trailingSlash);
  }
}
