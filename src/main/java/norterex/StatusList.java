/*
 * Keeps resolved states in an insertion-ordered map from path to detail, and unresolved states in
 * a plain list. Callers fill it with the add methods, may lift it with toParentRanges, and finally
 * call build. Build drops every state that an ancestor held with at least INFINITY detail already
 * takes in. The depth, detail, contains and roots queries look only at the resolved map.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The paths a status scan or refresh has to look at, each with its detail. A path added twice keeps
 * the wider of its details. Paths whose working tree could not be resolved are held apart and only
 * join the built set where the resolved paths don't already take them in.
 */
public final class StatusList {

  @NotNull private final Map<FilePath, Detail> states = new LinkedHashMap<>();
  @NotNull private final List<PathState> unresolved = new ArrayList<>();

  /** A list of the given states; plain paths in the collection are taken with everything below them. */
  @NotNull
  public static StatusList of(@NotNull Collection<?> items) {
    final StatusList result = new StatusList();
    for (Object item : items) {
      if (item instanceof PathState) {
        result.add((PathState) item);
      } else {
        // Any item that is not a PathState is cast to FilePath, so an item of another type fails
        // with a ClassCastException.
        result.add((FilePath) item, Detail.FULL);
      }
    }
    return result;
  }

  @NotNull
  public static StatusList of(@NotNull PathState state) {
    final StatusList result = new StatusList();
    result.add(state);
    return result;
  }

  /** The number of segments of the deepest path in the list. */
  public static int depth(@NotNull StatusList list) {
    // Depth counts getParent steps up to the root: the root is 0 and a/b/c is 3; an empty list
    // gives 0.
    int result = 0;
    for (FilePath path : list.states.keySet()) {
      result = Math.max(result, depthOf(path));
    }
    return result;
  }

  /**
   * The list with each of its deepest paths replaced by its parent, taken with everything below
   * it, so that the result is one level shallower and still takes in all the list did.
   */
  @NotNull
  public static StatusList toParentRanges(@NotNull StatusList list) {
    final int depth = depth(list);
    final StatusList result = new StatusList();
    for (Map.Entry<FilePath, Detail> entry : list.states.entrySet()) {
      final FilePath path = entry.getKey();
      // With depth 0 every path is the root, so nothing is lifted and the list is copied as it is.
      // Example: {a/b, a/c/d} has depth 3, so a/c/d becomes a/c with INFINITY while a/b keeps its
      // detail; a parent that is already present merges through add.
      if (depth > 0 && depthOf(path) == depth) {
        result.add(path.getParent(), Detail.INFINITY);
      } else {
        result.add(path, entry.getValue());
      }
    }
    // Unresolved states are carried over as they are, not lifted.
    result.unresolved.addAll(list.unresolved);
    return result;
  }

  public void add(@NotNull FilePath path, @NotNull Detail detail) {
    // Detail.of merges the old detail (null for a new path) with the new one, so adding a path
    // twice keeps the wider detail.
    states.put(path, Detail.of(states.get(path), detail));
  }

  public void add(@NotNull PathState state) {
    add(state.getPath(), state.getDetail());
  }

  public void addAll(@NotNull Set<PathState> items) {
    for (PathState state : items) {
      add(state);
    }
  }

  /** Adds a state whose working tree could not be resolved. */
  public void addUnresolved(@NotNull PathState state) {
    unresolved.add(state);
  }

  public boolean isEmpty() {
    return states.isEmpty() && unresolved.isEmpty();
  }

  /** The detail the list gives path itself, null where it doesn't name it. */
  @Nullable
  public Detail getDetail(@NotNull FilePath path) {
    return states.get(path);
  }

  /**
   * Whether a state of the list touches path: names it, takes it in from an ancestor, or, unless
   * path is a single file, lies below it.
   */
  public boolean contains(@NotNull FilePath path, boolean file) {
    for (Map.Entry<FilePath, Detail> entry : states.entrySet()) {
      if (PathState.matches(entry.getKey(), entry.getValue(), path, file)) {
        return true;
      }
    }
    return false;
  }

  /** Every state of the list, one a path. */
  @NotNull
  public Collection<PathState> getPathStates() {
    final List<PathState> result = new ArrayList<>();
    for (Map.Entry<FilePath, Detail> entry : states.entrySet()) {
      result.add(new PathState(entry.getKey(), entry.getValue()));
    }
    return result;
  }

  /** The states that no ancestor in the list takes in with everything below it. */
  @NotNull
  public Collection<PathState> getRoots() {
    final List<PathState> result = new ArrayList<>();
    for (Map.Entry<FilePath, Detail> entry : states.entrySet()) {
      if (!isCoveredByAncestor(entry.getKey())) {
        result.add(new PathState(entry.getKey(), entry.getValue()));
      }
    }
    return result;
  }

  /** The states to refresh: the roots, and the unresolved states that they don't take in. */
  @NotNull
  public Set<PathState> build() {
    final Set<PathState> result = new LinkedHashSet<>(getRoots());
    for (PathState state : unresolved) {
      // An unresolved state is left out when a resolved state names the same path or an INFINITY
      // ancestor takes it in; the set also drops equal duplicates.
      if (!states.containsKey(state.getPath()) && !isCoveredByAncestor(state.getPath())) {
        result.add(state);
      }
    }
    return Collections.unmodifiableSet(result);
  }

  private boolean isCoveredByAncestor(@NotNull FilePath path) {
    for (Map.Entry<FilePath, Detail> entry : states.entrySet()) {
      // Only an ancestor held with at least INFINITY counts, so a narrower detail on a parent does
      // not hide its children.
      if (entry.getKey().isAncestorOf(path) && Detail.isAtLeast(entry.getValue(), Detail.INFINITY)) {
        return true;
      }
    }
    return false;
  }

  private static int depthOf(@NotNull FilePath path) {
    int result = 0;
    for (FilePath current = path; !current.isRoot(); current = current.getParent()) {
      result++;
    }
    return result;
  }

  @Override
  public String toString() {
    return unresolved.isEmpty() ? getPathStates().toString() : getPathStates() + " unresolved " + unresolved;
  }
}
