/*
 * Static helpers that wire dependents to a master: link registers each one with the master box,
 * which enables or disables it at once to match its current check and again on each change.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Links check boxes to a master check box, so they can only be changed while the master is
 * checked.
 */
public final class CheckBoxDependencies {
  private CheckBoxDependencies() {
  }

  @NotNull
  public static CheckBoxDependency dependent(@NotNull CheckBox box) {
    return new CheckBoxDependency(box);
  }

  /** The dependents follow the master now, and each time it is checked or cleared. */
  public static void link(@NotNull CheckBox master, @NotNull CheckBoxDependency[] dependents) {
    for (CheckBoxDependency dependent : dependents) {
      master.addDependency(dependent);
    }
  }
}
