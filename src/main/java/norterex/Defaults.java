/*
 * An immutable, ordered set of root keys that converts to and from space-separated text. toString
 * joins each key's string form, and create(String, Set) splits the text again and maps each word
 * back to a key by that same string form. Empty sets built through create or of always share the
 * EMPTY instance, and equality compares the key sets.
 */
package norterex;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The root keys a log is built from: refs, categories and, negated, the keys that are left out.
 * In settings the roots are kept as text, their keys' URIs separated by spaces (ref names hold
 * no spaces).
 */
public final class Defaults {
  public static final Defaults EMPTY = new Defaults(Collections.emptySet());

  /** The roots a log shows before any are chosen: local branches and the git-flow branches. */
  public static final Defaults BASE_ROOTS = new Defaults(Arrays.asList(RefCategory2.LOCAL_BRANCHES, RefCategory2.FEATURES,
                                                                       RefCategory2.HOTFIXES, RefCategory2.RELEASES,
                                                                       RefCategory2.SUPPORTS));

  private static final String SEPARATOR = " ";

  private final Set nodes;

  private Defaults(@NotNull Collection nodes) {
    // Copied into a LinkedHashSet so the given order is kept and duplicates fall away, then
    // wrapped read-only.
    this.nodes = Collections.unmodifiableSet(new LinkedHashSet(nodes));
  }

  @NotNull
  public static Defaults create(@NotNull Set nodes) {
    return nodes.isEmpty() ? EMPTY : new Defaults(nodes);
  }

  /** Reads roots from their text, keeping the keys of candidates that the text names. */
  @NotNull
  public static Defaults create(@Nullable String text, @NotNull Set candidates) {
    if (text == null || text.trim().isEmpty()) {
      return EMPTY;
    }
    Map byUri = new HashMap();
    for (Iterator it = candidates.iterator(); it.hasNext(); ) {
      Object key = it.next();
      // Keys are looked up by toString, so of two candidates with the same text only the later one
      // in iteration order is kept.
      byUri.put(key.toString(), key);
    }
    Set result = new LinkedHashSet();
    // Splits on any run of whitespace and drops words that match no candidate. For candidates
    // printing as a and b, the text "b  x a b" gives the roots b then a.
    for (String token : text.trim().split("\\s+")) {
      Object key = byUri.get(token);
      if (key != null) {
        result.add(key);
      }
    }
    // If no word matched, this yields EMPTY rather than a new empty instance.
    return create(result);
  }

  @NotNull
  public static Defaults of(@NotNull Collection nodes) {
    return nodes.isEmpty() ? EMPTY : new Defaults(nodes);
  }

  @NotNull
  public static Defaults of(@NotNull NodeColumn node) {
    return new Defaults(Collections.singleton(node));
  }

  /** The text form of roots, as create(String, Set) reads it. */
  @NotNull
  public static String of(@NotNull Defaults roots) {
    return roots.toString();
  }

  /** The text form of the given default roots. */
  @NotNull
  public static String getValue(@NotNull Defaults roots) {
    return roots.toString();
  }
  /** All root keys, negated ones included. */
  @NotNull
  public Set getNodes() {
    return nodes;
  }

  /** The keys that are shown, without the negated ones. */
  @NotNull
  public Set getColumns() {
    // Each call returns a new mutable set, in root order, without NegatedRef entries.
    Set columns = new LinkedHashSet();
    for (Iterator it = nodes.iterator(); it.hasNext(); ) {
      Object node = it.next();
      if (!(node instanceof NegatedRef)) {
        columns.add(node);
      }
    }
    return columns;
  }

  @Override
  public boolean equals(Object o) {
    // Order is ignored here: set equality only compares members, so the same roots in a different
    // order are still equal.
    return o instanceof Defaults && nodes.equals(((Defaults) o).nodes);
  }

  @Override
  public int hashCode() {
    return nodes.hashCode();
  }

  @Override
  public String toString() {
    StringBuilder text = new StringBuilder();
    for (Iterator it = nodes.iterator(); it.hasNext(); ) {
      // Keys printing as a and b give "a b", with no separator before the first.
      if (text.length() > 0) {
        text.append(SEPARATOR);
      }
      text.append(it.next());
    }
    return text.toString();
  }
}
