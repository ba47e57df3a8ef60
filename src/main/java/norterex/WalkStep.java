/*
 * A generic holder of three nullable values with value-based equality and hashing.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * An immutable triple of values, any of which may be null: a blame walk's next step, a blamed
 * line, a fork target, a table's column groups. Two triples are equal when all their values are
 * equal.
 */
public final class WalkStep<A, B, C> {

  private final A first;
  private final B second;
  private final C third;

  public WalkStep(@Nullable A first, @Nullable B second, @Nullable C third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Nullable
  public A getFirst() {
    return first;
  }

  @Nullable
  public B getSecond() {
    return second;
  }

  @Nullable
  public C getThird() {
    return third;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The check ignores type arguments, so two triples declared with different type parameters are
    // equal when their values are equal.
    if (!(o instanceof WalkStep)) {
      return false;
    }
    final WalkStep<?, ?, ?> other = (WalkStep<?, ?, ?>) o;
    return Objects.equals(first, other.first) && Objects.equals(second, other.second)
        && Objects.equals(third, other.third);
  }

  @Override
  public int hashCode() {
    // Objects.hash matches equals: equal triples give equal hashes, and a null value contributes 0
    // to the mix.
    return Objects.hash(first, second, third);
  }

  @Override
  public String toString() {
    // Example: new WalkStep<>(1, null, "x") prints as (1, null, x).
    return "(" + first + ", " + second + ", " + third + ")";
  }
}
