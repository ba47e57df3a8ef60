/*
 * Value holder for two possibly null values, with equals, hashCode and toString based on both.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * An immutable pair of two values, either of which may be null. Two pairs are equal when both
 * their values are equal.
 */
public final class Pair<A, B> {

  private final A first;
  private final B second;

  public Pair(@Nullable A first, @Nullable B second) {
    this.first = first;
    this.second = second;
  }

  @Nullable
  public A getFirst() {
    return first;
  }

  @Nullable
  public B getSecond() {
    return second;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Type arguments are erased, so a Pair holding equal values matches regardless of its declared
    // types.
    if (!(o instanceof Pair)) {
      return false;
    }
    final Pair<?, ?> other = (Pair<?, ?>) o;
    return Objects.equals(first, other.first) && Objects.equals(second, other.second);
  }

  @Override
  public int hashCode() {
    // Example: ("a", null) hashes to 31 * 97 + 0 = 3007, and a pair of two nulls hashes to 0.
    return 31 * Objects.hashCode(first) + Objects.hashCode(second);
  }

  @Override
  public String toString() {
    // That pair prints as "(a, null)".
    return "(" + first + ", " + second + ")";
  }
}
