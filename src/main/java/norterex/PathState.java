/*
 * An immutable value that pairs a FilePath with a Detail. equals and hashCode use both, so it
 * works as a set or map key. The static matches decides whether a change reaches a path.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A path that a refresh or scan has to look at, with the detail it is looked at in: the path
 * alone, or with everything below it.
 */
public final class PathState {
  @NotNull private final FilePath path;
  @NotNull private final Detail detail;

  public PathState(@NotNull FilePath path, @NotNull Detail detail) {
    this.path = path;
    this.detail = detail;
  }

  @NotNull
  public FilePath getPath() {
    return path;
  }

  @NotNull
  public Detail getDetail() {
    return detail;
  }

  /**
   * Returns the same value as getDetail.
   */
  @NotNull
  public Detail getStatus() {
    return detail;
  }

  /** Whether a detail takes in everything below its path (as StatusList counts an ancestor's cover: PENDING too). */
  private static boolean isRecursive(@NotNull Detail detail) {
    return Detail.isAtLeast(detail, Detail.INFINITY);
  }

  /**
   * Whether a change at path, in the given detail, touches target: the same path, an ancestor
   * taken recursively or, unless target is a single file, anything below target.
   */
  public static boolean matches(@NotNull FilePath path, @NotNull Detail detail, @NotNull FilePath target, boolean file) {
    // Equal objects or equal path texts count as the same path.
    if (path.equals(target) || path.getPath().equals(target.getPath()))
      return true;
    // For example, a change at src with a detail of at least INFINITY touches the target
    // src/a.txt.
    if (path.isAncestorOf(target) && isRecursive(detail))
      return true;
    // For example, target src with file false is touched by a change at src/a.txt; with file true
    // only the first two rules apply.
    return !file && target.isAncestorOf(path);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof PathState))
      return false;
    final PathState other = (PathState) o;
    return path.equals(other.path) && detail.equals(other.detail);
  }

  @Override
  public int hashCode() {
    return Objects.hash(path, detail);
  }

  @Override
  public String toString() {
    return path + " (" + detail + ")";
  }
}
