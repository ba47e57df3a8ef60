package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The paths a status scan takes in, each with its detail: the path alone, its files, its
 * immediate children, or everything below it. Paths are compared as the work tree's case
 * sensitivity sees them.
 */
public final class IgnoreRules {

  @NotNull private final List<PathState> states = new ArrayList<>();
  @NotNull private final CaseSensitivity caseSensitivity;

  public IgnoreRules(@NotNull Collection<PathState> states, @NotNull CaseSensitivity caseSensitivity) {
    this.states.addAll(states);
    this.caseSensitivity = caseSensitivity;
  }

  /**
   * The detail the rules give path: its own where the rules name it (the widest of several), else,
   * unless exact, that of an ancestor which takes in everything below it; null where neither.
   */
  @Nullable
  public Detail getDetail(@NotNull FilePath path, boolean exact) {
    FilePath key = caseSensitivity.resolve(path);
    Detail own = null;
    Detail inherited = null;
    for (PathState state : states) {
      FilePath statePath = caseSensitivity.resolve(state.getPath());
      if (isSame(statePath, key)) {
        own = Detail.of(own, state.getDetail());
      } else if (!exact && statePath.isAncestorOf(key) && Detail.isAtLeast(state.getDetail(), Detail.INFINITY)) {
        inherited = Detail.of(inherited, state.getDetail());
      }
    }
    return own != null ? own : inherited;
  }

  /** Whether the rules name path, or a path below it, so that a scan has to visit it. */
  public boolean contains(@NotNull FilePath path) {
    FilePath key = caseSensitivity.resolve(path);
    for (PathState state : states) {
      FilePath statePath = caseSensitivity.resolve(state.getPath());
      if (isSame(statePath, key) || key.isAncestorOf(statePath)) {
        return true;
      }
    }
    return false;
  }

  /** The children of path that the rules name, or that lie on the way to a path they name. */
  @NotNull
  public Set<FilePath> getChildPaths(@NotNull FilePath path) {
    FilePath key = caseSensitivity.resolve(path);
    Set<FilePath> result = new HashSet<>();
    for (PathState state : states) {
      FilePath statePath = state.getPath();
      if (key.isAncestorOf(caseSensitivity.resolve(statePath))) {
        FilePath child = statePath;
        while (!isSame(caseSensitivity.resolve(child.getParent()), key)) {
          child = child.getParent();
        }
        result.add(FilePath.resolve(path, child.getName()));
      }
    }
    return result;
  }

  /**
   * Whether the rules take in path: itself (named, or below a path taken with everything below it),
   * or else its files (a path named, or so taken in, with at least its files).
   */
  public boolean matches(@NotNull FilePath path, boolean itself) {
    Detail detail = getDetail(path, false);
    if (itself) {
      return detail != null;
    }
    return detail != null && Detail.isAtLeast(detail, Detail.FILES);
  }

  /**
   * Whether the rules take in the files of path: it is taken in with its files, or a scan visits it
   * on the way to a path they name, and then lists all its files.
   */
  public boolean matches(@NotNull FilePath path) {
    return matches(path, false) || contains(path);
  }

  /**
   * The states the rules hold at or below the given paths: at a path itself only if includeSelf,
   * below it all of them if recursive, else only its immediate children.
   */
  @NotNull
  public Set<PathState> getPathStates(@NotNull Set<FilePath> paths, boolean includeSelf, boolean recursive) {
    Set<PathState> result = new HashSet<>();
    for (FilePath path : paths) {
      FilePath key = caseSensitivity.resolve(path);
      for (PathState state : states) {
        FilePath statePath = caseSensitivity.resolve(state.getPath());
        if (isSame(statePath, key)) {
          if (includeSelf) {
            result.add(state);
          }
        } else if (key.isAncestorOf(statePath) && (recursive || isSame(statePath.getParent(), key))) {
          result.add(state);
        }
      }
    }
    return result;
  }

  /** Whether every path of other is taken in here with at least the detail other gives it. */
  public boolean containsAll(@NotNull IgnoreRules other) {
    return coversAll(other.states);
  }

  /** Whether every root of the list is taken in here with at least its detail. */
  public boolean covers(@NotNull StatusList list) {
    return coversAll(list.getRoots());
  }

  private boolean coversAll(@NotNull Collection<PathState> required) {
    for (PathState state : required) {
      if (!Detail.isAtLeast(getDetail(state.getPath(), false), state.getDetail())) {
        return false;
      }
    }
    return true;
  }

  private static boolean isSame(@Nullable FilePath path, @NotNull FilePath other) {
    return path != null && path.startsWith(other) && other.startsWith(path);
  }

  @Override
  public String toString() {
    return states.toString();
  }
}
