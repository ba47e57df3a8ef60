/*
 * Converts the "text" attribute entry between its EolValue form and the four-way EolSetting
 * choice, in both directions.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The "text" entry of a path: set (text, line endings converted), unset (binary), auto (text if
 * the content looks textual) or not given.
 */
public enum EolSetting {
  SET,
  UNSET,
  AUTO,
  UNDEF;

  private static final String AUTO_VALUE = "auto";

  /**
   * The value of the "text" entry for the setting, or null when it is not given.
   */
  @Nullable
  public static EolValue toValue(EolSetting setting) {
    switch (setting) {
      case SET:
        return EolValue.SET;
      case UNSET:
        return EolValue.UNSET;
      case AUTO:
        // Auto has no constant of its own, so of() builds a new value from its string each time.
        return EolValue.of(AUTO_VALUE);
      default:
        return null;
    }
  }

  /**
   * The setting a "text" entry asks for; any value other than unset and auto counts as set.
   */
  public static EolSetting fromValue(@Nullable EolValue value) {
    if (value == null) {
      return UNDEF;
    }
    // of() returns the shared UNSET constant for "unset", so an identity test finds it.
    if (value == EolValue.UNSET) {
      return UNSET;
    }
    // Auto is compared by string because each parsed "auto" is a distinct object; e.g. "lf" gives
    // SET.
    return AUTO_VALUE.equals(value.getString()) ? AUTO : SET;
  }
}
