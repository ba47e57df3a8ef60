/*
 * Holds a path as an array of name segments plus a flag for the directory form, and no method
 * writes to a segments array once it is built, so shared constants such as ROOT can be handed out
 * freely. Text enters only through append, which splits on '/' and drops empty pieces, and paths
 * combine only through join, which takes the directory flag from the child. The relation methods
 * compare segments one at a time, so "a/bc" never lies below "a/b", and the directory flag plays
 * no part in them. The many aliases all lead to getPath, getParent, relativeTo, join or append.
 */
package norterex;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An immutable, '/'-separated relative path: inside a repository, below a repository's admin
 * directory or below a host in a URL. The empty path is the root. Leading, trailing and doubled
 * slashes are dropped when a path is parsed; a path may be marked as the directory form of itself.
 */
public final class FilePath {

  /**
   * An empty segment array in plain form; EMPTY and HOST_ROOT are this same object, so both == and
   * equals treat all three as one path.
   */
  public static final FilePath ROOT = new FilePath(new String[0], false);
  public static final FilePath EMPTY = ROOT;
  /** The path right below the host of a URL, the parent of an owner segment. */
  public static final FilePath HOST_ROOT = ROOT;

  /**
   * Segments come from append, which drops empty pieces and splits on '/', so none is empty or
   * holds a slash; join and relativeTo only copy segments that already exist.
   */
  private final String[] segments;
  /**
   * Changes getPath, equals and hashCode but not startsWith, so "a" and "a/" lie at the same place
   * yet are different keys.
   */
  private final boolean directory;

  private FilePath(@NotNull String[] segments, boolean directory) {
    this.segments = segments;
    this.directory = directory;
  }

  // ---- factories ----

  @NotNull
  public static FilePath of(@NotNull String path) {
    // Starts from ROOT, so "/a//b/" parses to the segments a and b, in plain form even though the
    // text ends in a slash.
    return ROOT.append(path);
  }

  @NotNull
  public static FilePath of(@NotNull FilePath parent, @NotNull String child) {
    return parent.append(child);
  }

  @NotNull
  public static FilePath of(@NotNull FilePath parent, @NotNull FilePath child) {
    return join(parent, child);
  }

  @NotNull
  public static FilePath parse(@NotNull String path) {
    return of(path);
  }

  @NotNull
  public static FilePath fromString(@NotNull String path) {
    return of(path);
  }

  @NotNull
  public static FilePath child(@NotNull FilePath parent, @NotNull String child) {
    return parent.append(child);
  }

  @NotNull
  public static FilePath child(@NotNull FilePath parent, @NotNull FilePath child) {
    return join(parent, child);
  }

  @NotNull
  public static FilePath join(@NotNull FilePath parent, @NotNull String child) {
    return parent.append(child);
  }

  @NotNull
  public static FilePath join(@NotNull FilePath parent, @NotNull FilePath child) {
    // A root parent hands back child itself, flag included; otherwise the segments are
    // concatenated, e.g. a/b joined with c/ gives a/b/c/.
    if (parent.segments.length == 0)
      return child;
    final String[] joined = Arrays.copyOf(parent.segments, parent.segments.length + child.segments.length);
    System.arraycopy(child.segments, 0, joined, parent.segments.length, child.segments.length);
    return new FilePath(joined, child.directory);
  }

  @NotNull
  public static FilePath resolve(@NotNull FilePath parent, @NotNull String child) {
    return parent.append(child);
  }

  @NotNull
  public static FilePath resolve(@NotNull FilePath parent, @NotNull FilePath child) {
    return join(parent, child);
  }

  /** Returns path with prefix put in front of it. */
  @NotNull
  public static FilePath prepend(@NotNull FilePath prefix, @NotNull FilePath path) {
    return join(prefix, path);
  }

  /** Whether the text can be parsed as a path: no NUL character and no "." or ".." segment. */
  public static boolean isValid(@Nullable String path) {
    // "a/./b" is rejected, while "a//b" passes because the empty piece is dropped later when the
    // text is parsed.
    if (path == null || path.indexOf('\0') >= 0)
      return false;
    // String.split drops trailing empty pieces, so "a/" checks just the segment a, and ".." alone
    // checks the single segment "..".
    for (String segment : path.split("/")) {
      if (segment.equals(".") || segment.equals(".."))
        return false;
    }
    return true;
  }

  /** Whether the text is a valid path that names something below the root. */
  public static boolean isRelevant(@Nullable String path) {
    // Text made only of slashes, such as "//", is valid but parses to the root, so it is not
    // relevant.
    return isValid(path) && !of(path).isRoot();
  }

  @NotNull
  private FilePath append(@NotNull String path) {
    // Counting first sizes the new array exactly; when no piece is non-empty, the same instance
    // comes back and keeps its directory flag.
    final String[] parts = path.split("/");
    int count = 0;
    for (String part : parts) {
      if (!part.isEmpty())
        count++;
    }
    if (count == 0)
      return this;
    final String[] joined = Arrays.copyOf(segments, segments.length + count);
    int i = segments.length;
    for (String part : parts) {
      if (!part.isEmpty())
        joined[i++] = part;
    }
    // Appending always yields the plain form, even when this path was a directory form.
    return new FilePath(joined, false);
  }

  // ---- structure ----

  public boolean isRoot() {
    return segments.length == 0;
  }

  public boolean isEmpty() {
    return segments.length == 0;
  }

  public boolean isDirectory() {
    return directory;
  }

  /** The key items are held under: an item's id is its path. */
  public FilePath getKey() {
    return this;
  }

  /** The directory form of this path, written with a trailing slash. */
  @NotNull
  public FilePath asDirectory() {
    // Sharing the segment array is harmless because no method ever writes to it.
    return directory ? this : new FilePath(segments, true);
  }

  /** The last segment, empty for the root. */
  @NotNull
  public String getName() {
    return segments.length == 0 ? "" : segments[segments.length - 1];
  }

  @NotNull
  public String getFileName() {
    return getName();
  }

  @NotNull
  public String getLeafName() {
    return getName();
  }

  /** The parent path, or null for the root. */
  @Nullable
  public FilePath getParent() {
    if (segments.length == 0)
      return null;
    // The parent is always in plain form, even for a directory-form path; e.g. a/b/ gives a.
    return new FilePath(Arrays.copyOf(segments, segments.length - 1), false);
  }

  @Nullable
  public FilePath getParentPath() {
    return getParent();
  }

  @Nullable
  public FilePath parent() {
    return getParent();
  }

  /** The parent's path text, empty for the root and its children. */
  @NotNull
  public String getDirName() {
    final FilePath parent = getParent();
    // For a/b/c this gives "a/b"; for a single segment the parent is the root, whose text is "".
    return parent == null ? "" : parent.getPath();
  }

  @NotNull
  public String getDirectoryName() {
    return getDirName();
  }

  /** The first segment as a path, or null for the root. */
  @Nullable
  public FilePath getHead() {
    if (segments.length == 0)
      return null;
    // For a/b/c this gives the one-segment path a, in plain form.
    return new FilePath(new String[] { segments[0] }, false);
  }

  @Nullable
  public FilePath getFirstSegment() {
    return getHead();
  }

  // ---- relations ----

  /** Whether this path equals other or lies below it. */
  public boolean startsWith(@NotNull FilePath other) {
    // Every path starts with the root; a/b/c starts with a/b but not with a/bc, and the flags are
    // ignored, so a and a/ each start with the other.
    if (other.segments.length > segments.length)
      return false;
    for (int i = 0; i < other.segments.length; i++) {
      if (!segments[i].equals(other.segments[i]))
        return false;
    }
    return true;
  }

  /** Whether other equals this path or lies below it. */
  public boolean covers(@NotNull FilePath other) {
    return other.startsWith(this);
  }

  public boolean contains(@NotNull FilePath other) {
    return covers(other);
  }

  /** Whether this path, taken as a filter, includes other. */
  public boolean matches(@NotNull FilePath other) {
    return covers(other);
  }

  public boolean isAncestorOf(@NotNull FilePath other) {
    // Strictly deeper: a is an ancestor of a/b but not of itself, unlike covers, which also
    // accepts equal paths.
    return other.segments.length > segments.length && other.startsWith(this);
  }

  public boolean isDescendantOf(@NotNull FilePath other) {
    return other.isAncestorOf(this);
  }

  /** This path relative to base, or null when it does not lie at or below base. */
  @Nullable
  public FilePath relativeTo(@NotNull FilePath base) {
    if (!startsWith(base))
      return null;
    // Against the root, the path is returned unchanged, directory flag included.
    if (base.segments.length == 0)
      return this;
    // Keeps this path's flag: a/b/c against a gives b/c, and a path against an equal base gives no
    // segments, whose text is "".
    return new FilePath(Arrays.copyOfRange(segments, base.segments.length, segments.length), directory);
  }

  @Nullable
  public FilePath relativize(@NotNull FilePath base) {
    return relativeTo(base);
  }

  @Nullable
  public FilePath getRelativeTo(@NotNull FilePath base) {
    return relativeTo(base);
  }

  @Nullable
  public FilePath withoutPrefix(@NotNull FilePath prefix) {
    return relativeTo(prefix);
  }

  @NotNull
  public FilePath resolve(@NotNull FilePath child) {
    return join(this, child);
  }

  @NotNull
  public FilePath toLowerCase() {
    final String[] lower = new String[segments.length];
    for (int i = 0; i < segments.length; i++)
      lower[i] = segments[i].toLowerCase(Locale.ROOT);
    return new FilePath(lower, directory);
  }

  // ---- text forms ----

  /** The '/'-separated path, with a trailing slash in the directory form; empty for the root. */
  @NotNull
  public String getPath() {
    final String joined = String.join("/", segments);
    // The slash is added only when there are segments, so the root prints as "" even in its
    // directory form.
    return directory && segments.length > 0 ? joined + "/" : joined;
  }

  @NotNull
  public String getPathString() {
    return getPath();
  }

  @NotNull
  public String asString() {
    return getPath();
  }

  @NotNull
  public String getFullName() {
    return getPath();
  }

  @NotNull
  public String getRelativePath() {
    return getPath();
  }

  @NotNull
  public String toRelativeString() {
    return getPath();
  }

  @NotNull
  public String toPortableString() {
    return getPath();
  }

  @NotNull
  public String toPosixString() {
    return getPath();
  }

  @NotNull
  public String toGitPath() {
    return getPath();
  }

  @NotNull
  public String getDisplayName() {
    return getPath();
  }

  @NotNull
  public String toDisplayString() {
    return getPath();
  }

  /** The path with a leading slash, "/" for the root. */
  @NotNull
  public String toPath() {
    // For a/b this gives "/a/b"; for a directory form the trailing slash stays, e.g. "/a/".
    return "/" + getPath();
  }

  @NotNull
  public String toPathString() {
    return toPath();
  }

  /** The path with the platform's separator, to resolve against a local directory. */
  @NotNull
  public String getSystemPath() {
    // On Windows a/b becomes a\b; where the separator is '/' the text is unchanged.
    return getPath().replace('/', File.separatorChar);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof FilePath))
      return false;
    final FilePath other = (FilePath) o;
    // Equal segments with different flags are unequal, so "a" and "a/" are different map keys.
    return directory == other.directory && Arrays.equals(segments, other.segments);
  }

  @Override
  public int hashCode() {
    // Mixes in the flag the same way equals does, so equal paths always hash alike.
    return Arrays.hashCode(segments) * 31 + (directory ? 1 : 0);
  }

  @Override
  public String toString() {
    return getPath();
  }
}
