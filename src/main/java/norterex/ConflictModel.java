/*
 * Gives a conflict solver window's tool bar the two comparison options it toggles, through one
 * view-options object that the model hands out.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The model of a conflict solver window, as far as its tool bar needs it: the view options that
 * its toggle actions switch.
 */
interface ConflictModel {
  @NotNull
  ViewOptions getViewOptions();

  /**
   * How the sides are compared: whether differences in white space, and in letter case, count.
   */
  interface ViewOptions {
    @NotNull
    Toggleable getIgnoreWhitespace();

    @NotNull
    Toggleable getIgnoreCase();
  }
}
