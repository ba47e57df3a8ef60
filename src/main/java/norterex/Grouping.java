/*
 * Static helper that keeps a set of members enabled exactly while a radio button is selected.
 * group applies the state once, then applies it again on every selection event of the radio's
 * control. member adapts a plain SWT control into a Member.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Ties fields to a radio button: they are enabled only while the radio button is selected, and
 * follow it whenever the selection of its group changes.
 */
public final class Grouping {

  private Grouping() {
  }

  /**
   * The first update call makes the members match the radio before any event arrives.
   */
  public static void group(@NotNull RadioButton radio, @NotNull Member... members) {
    update(radio, members);
    // A radio button that loses the selection gets a selection event too.
    radio.getControl().addListener(SWT.Selection, event -> update(radio, members));
  }

  /**
   * The control as a member of a group.
   */
  @NotNull
  public static Member member(@NotNull Control control) {
    // A disposed control is skipped, because SWT throws when setEnabled is called on a disposed
    // widget.
    return enabled -> {
      if (!control.isDisposed()) {
        control.setEnabled(enabled);
      }
    };
  }

  private static void update(@NotNull RadioButton radio, @NotNull Member[] members) {
    // An event can still arrive after the radio is disposed; the members are then left as they
    // are.
    if (radio.getControl().isDisposed()) {
      return;
    }
    boolean selected = radio.isSelected();
    for (Member member : members) {
      member.setEnabled(selected);
    }
  }
}
