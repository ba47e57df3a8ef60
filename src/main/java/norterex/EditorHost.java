/*
 * Feeds the shell's activation and disposal and the control's own clicks and disposal to one
 * FocusTracker. Clicking the control can then return the focus to the control of the shell that
 * had it.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Hosts a control beside an editor that is clicked without keeping the focus, such as a ruler: a
 * click on it hands the focus back to the control of its shell that had it last.
 */
public class EditorHost {
  @NotNull
  final Control control;

  public EditorHost(@NotNull Control control) {
    this.control = control;
    // One tracker receives all five events, so it sees both the shell's activation state and the
    // clicks on the control.
    final FocusTracker tracker = new FocusTracker(this);
    final Shell shell = control.getShell();
    shell.addListener(SWT.Activate, tracker);
    shell.addListener(SWT.Deactivate, tracker);
    shell.addListener(SWT.Dispose, tracker);
    control.addListener(SWT.Dispose, tracker);
    control.addListener(SWT.MouseUp, tracker);
    if (control.getDisplay().getActiveShell() == shell) {
      // The shell is active already, so the tracking starts as on its activation.
      final Event event = new Event();
      // The built event carries the type, display and widget that a real activation of this shell
      // would.
      event.type = SWT.Activate;
      event.display = control.getDisplay();
      event.widget = shell;
      tracker.handleEvent(event);
    }
  }
}
