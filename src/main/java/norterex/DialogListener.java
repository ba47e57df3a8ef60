/*
 * Every method has a default, so an implementation may be empty or override any subset; the dialog
 * reads each answer through these calls.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a dialog asks of the part it shows: its title, whether it may be resized, whether the
 * part is enabled and its help text. A listener answers what it knows; the rest keeps the
 * dialog's own: no title, fixed size, enabled, no help.
 */
public interface DialogListener {
  @NotNull
  default String getTitle() {
    return "";
  }

  default boolean isResizable() {
    return false;
  }

  default boolean isEnabled() {
    return true;
  }

  /**
   * Null, not an empty string, means the part has no help.
   */
  @Nullable
  default String getHelpText() {
    return null;
  }
}
