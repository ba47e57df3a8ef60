/*
 * Wraps a TextField so that reading and writing its number both go through the same clamp to the
 * range from minimum to maximum.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Edits a whole number in a text field, kept between a minimum and a maximum: text that is no
 * number reads as the minimum, a number out of range as the nearest bound.
 */
final class IntervalSpinner {
  @NotNull
  private final TextField field;
  private final int minimum;
  private final int maximum;

  IntervalSpinner(@NotNull TextField field, int minimum, int maximum) {
    this.field = field;
    this.minimum = minimum;
    this.maximum = maximum;
  }

  public int getValue() {
    int value;
    try {
      // Surrounding spaces are ignored. With minimum 1 and maximum 100, " 150 " reads as 100, and
      // "abc" or an empty field reads as 1.
      value = Integer.parseInt(field.getText().trim());
    }
    catch (NumberFormatException e) {
      return minimum;
    }
    // If minimum exceeds maximum, this always yields minimum.
    return Math.max(minimum, Math.min(maximum, value));
  }

  public void setValue(int value) {
    field.setText(String.valueOf(Math.max(minimum, Math.min(maximum, value))));
  }

  /** Lets filter enable and disable the field with the other controls it holds. */
  public void register(@NotNull AccountFilter filter) {
    filter.register(field.getControl());
  }
}
