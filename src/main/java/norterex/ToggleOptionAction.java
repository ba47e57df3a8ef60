/*
 * Binds one Toggleable option to a checkable action item. The check mark is set from the new value
 * after each switch.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * View > Ignore White Space and Ignore Case in the conflict solver: a checkable entry that switches
 * one of the view options of the conflict model. The check mark shows the option's state.
 */
final class ToggleOptionAction extends ActionItem {

  @NotNull
  private final Toggleable option;

  /**
   * @param view   the conflict solver's editor, whose sides compare by the option
   * @param option the view option that the entry switches
   */
  ToggleOptionAction(@NotNull ConflictView view, @NotNull Toggleable option) {
    this.option = option;
    setCheckable(true);
    // The check mark starts from the option's state when the action is built.
    setSelected(option.isEnabled());
  }

  @Override
  protected void execute() {
    // The state is read from the option, so the check mark cannot drift from it.
    final boolean enabled = !option.isEnabled();
    // The option is switched first, and the mark is then set from the same value, so both agree
    // after each run.
    option.setEnabled(enabled);
    setSelected(enabled);
  }
}
