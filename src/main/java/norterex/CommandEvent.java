package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A field that tells its {@link CommandListener}s of a change: the listener gets the field itself,
 * so validators and listeners compare the event with their fields by identity.
 */
public interface CommandEvent {

  /** The SWT control that shows this field. */
  @NotNull
  Control getControl();

  /** Whether the user can change this field at the moment. */
  boolean isEnabled();

  /** Adds a listener that is told each time the user changes this field. */
  void addListener(@NotNull CommandListener listener);
}
