/*
 * A commit-to-refs index that keys commits by equals and hashCode and keeps refs in insertion
 * order. It is not synchronized.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Refs indexed by the commit they point to.
 */
final class FileIndex {

  private final Map<Object, List<RefName>> refsByCommit = new HashMap<>();

  private FileIndex() {
  }

  @NotNull
  static FileIndex create() {
    return new FileIndex();
  }

  void put(@NotNull Object commitId, @NotNull RefName ref) {
    // Appends without checking, so putting the same ref twice lists it twice.
    refsByCommit.computeIfAbsent(commitId, key -> new ArrayList<>()).add(ref);
  }

  /** The refs at the commit, empty when there are none. */
  @NotNull
  Collection getRefs(@NotNull Object commitId) {
    final List<RefName> refs = refsByCommit.get(commitId);
    // The unmodifiable list is a view, so refs put later for the same commit show in it. reset,
    // however, leaves earlier views holding their old refs.
    return refs == null ? Collections.emptyList() : Collections.unmodifiableList(refs);
  }

  void reset() {
    refsByCommit.clear();
  }
}
