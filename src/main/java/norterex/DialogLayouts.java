/*
 * Gives a dialog page a one-column grid with the content above the button row; both controls must
 * be children of the page, since only their layout data is set here.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out a dialog page: the content fills the page and the button row sits below it, at the
 * right.
 */
public final class DialogLayouts {
  private DialogLayouts() {
  }

  public static void layout(@NotNull Control content, @NotNull Control buttons, @NotNull Composite page) {
    final GridLayout layout = new GridLayout(1, false);
    // Twelve pixels separate the content from the buttons.
    layout.verticalSpacing = 12;
    page.setLayout(layout);
    content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // Grabbing horizontal space but aligning at the end pushes the row to the right edge; it keeps
    // its own height.
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
  }
}
