/*
 * Chooses the system icon for a message dialog's header from its kind, and builds the label that
 * shows it inside a given parent.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * The kind of a message dialog, which decides its icon: a question, or a warning when the answer
 * may lose work.
 */
public enum DialogKind {
  QUESTION,
  WARNING;

  /** A label showing the system icon of this kind. */
  @NotNull
  public Control create(@NotNull Composite parent) {
    final Label label = new Label(parent, SWT.NONE);
    // Any kind other than WARNING gets the question icon; the image is the display's system image,
    // so the label does not own it.
    label.setImage(parent.getDisplay().getSystemImage(this == WARNING ? SWT.ICON_WARNING : SWT.ICON_QUESTION));
    return label;
  }
}
