/*
 * Receives field changes; registerButton fits a plain SWT button into that scheme by wrapping it
 * in a one-off CommandEvent.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Told each time the user changes a field (text field, check box, radio button, combo); the event
 * is the field that changed.
 */
public interface CommandListener {

  void onCommand(@NotNull CommandEvent event);

  /**
   * Has each press of button tell this listener as a field change does, with the button as the
   * field; its own selection listeners, added before, have run by then.
   */
  default void registerButton(@NotNull Button button) {
    new CommandEvent() {
      @NotNull
      @Override
      public Control getControl() {
        return button;
      }

      @Override
      public boolean isEnabled() {
        return button.isEnabled();
      }

      @Override
      public void addListener(@NotNull CommandListener listener) {
        // The event passed on is the anonymous wrapper, not the button, and each call makes a new
        // wrapper, so a listener must identify the button through getControl rather than by
        // identity with another field.
        button.addListener(SWT.Selection, e -> listener.onCommand(this));
      }
    }.addListener(this);
  }
}
