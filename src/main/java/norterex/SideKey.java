/*
 * Immutable wrapper of an int index with value equality.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The key of one side or slot of a view (1 for the first, 2 for the second), under which a value
 * is set and bound; keys are equal and ordered by their number.
 */
final class SideKey implements Comparable<SideKey> {

  private final int index;

  SideKey(int index) {
    this.index = index;
  }

  @Override
  public int compareTo(@NotNull SideKey other) {
    // Integer.compare avoids the overflow a subtraction could cause; SideKey(1) sorts before
    // SideKey(2).
    return Integer.compare(index, other.index);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof SideKey && ((SideKey)obj).index == index;
  }

  @Override
  public int hashCode() {
    // Equal keys have the same index, so the index itself serves as a consistent hash.
    return index;
  }

  @Override
  public String toString() {
    return "side " + index;
  }
}
