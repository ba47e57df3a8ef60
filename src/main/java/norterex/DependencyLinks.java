/*
 * Builds DependencyLink wrappers and attaches them to a master button, so the dependents' enabled
 * state tracks the button's selection.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Links fields to a master check box or radio button, so they can only be changed while the
 * master is selected.
 */
public final class DependencyLinks {
  private DependencyLinks() {
  }

  @NotNull
  public static DependencyLink of(@NotNull CommandEvent field) {
    return new DependencyLink(field);
  }

  /** The dependents follow the master now, and each time it is selected or cleared. */
  public static void link(@NotNull CommandEvent master, @NotNull final DependencyLink... dependents) {
    // The master's control must be a Button; any other control fails here with a
    // ClassCastException.
    final Button button = (Button) master.getControl();
    final Listener listener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        for (DependencyLink dependent : dependents) {
          // The button's selection is read afresh for every dependent at event time, so all
          // dependents get the same current state.
          dependent.update(button.getSelection());
        }
      }
    };
    button.addListener(SWT.Selection, listener);
    // Called once by hand with a null event, which the listener never reads, so the dependents
    // match the master before any click.
    listener.handleEvent(null);
  }
}
