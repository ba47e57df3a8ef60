/*
 * An immutable record of one changed region. It carries a free-form kind label and two inclusive
 * line ranges; getType and getTypeOther turn the ranges into line counts, and toString prints all
 * five values.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A changed region between two line sequences: lines beginA..endA of side A stand where lines
 * beginB..endB of side B were. Both ends are inclusive, so an empty range ends one before it
 * begins.
 */
public final class DiffEdit {
  @NotNull
  private final String kind;
  private final int beginA;
  private final int endA;
  private final int beginB;
  private final int endB;

  public DiffEdit(@NotNull String kind, int beginA, int endA, int beginB, int endB) {
    this.kind = kind;
    this.beginA = beginA;
    this.endA = endA;
    this.beginB = beginB;
    this.endB = endB;
  }

  public int getBeginA() {
    return beginA;
  }

  public int getEndA() {
    return endA;
  }

  public int getBeginB() {
    return beginB;
  }

  public int getEndB() {
    return endB;
  }

  /**
   * The number of lines on side A; zero for a deletion.
   */
  public int getType() {
    // Example: beginA 2 and endA 5 give 4 lines; beginA 4 and endA 3, an empty range, give 0.
    return endA - beginA + 1;
  }

  /**
   * The number of lines on side B; zero for an insertion.
   */
  public int getTypeOther() {
    return endB - beginB + 1;
  }

  @Override
  public String toString() {
    // Prints as kind(beginA-endA,beginB-endB); for example, kind X with ranges 2..5 and 4..3
    // prints X(2-5,4-3).
    return kind + "(" + beginA + "-" + endA + "," + beginB + "-" + endB + ")";
  }
}
