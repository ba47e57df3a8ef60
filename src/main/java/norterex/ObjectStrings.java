/*
 * Appends the runtime class name, so values whose texts match, such as 12 as an Integer or as a
 * Long, can be told apart.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Text for objects in error messages.
 */
public final class ObjectStrings {
  private ObjectStrings() {
  }

  /**
   * The object's text followed by its class, e.g. "12 (java.lang.Long)".
   */
  @NotNull
  public static String describe(@NotNull Object value) {
    return value + " (" + value.getClass().getName() + ")";
  }
}
