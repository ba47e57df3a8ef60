/*
 * Holds the dependent box; the master calls update with its own checked state, and that state
 * becomes this box's enabled state and nothing else.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A check box that may only be changed while the check box it depends on is checked.
 */
public final class CheckBoxDependency {
  private final CheckBox box;

  CheckBoxDependency(@NotNull CheckBox box) {
    this.box = box;
  }

  /** Enables the dependent box while its master is checked and disables it otherwise. */
  void update(boolean masterSelected) {
    box.setEnabled(masterSelected);
  }
}
