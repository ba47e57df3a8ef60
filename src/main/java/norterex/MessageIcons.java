/*
 * Maps each constant to an SWT system icon and creates a label that shows it.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * The large icons of message panels, each creating a label that shows the system image.
 */
public enum MessageIcons {
  WARNING(SWT.ICON_WARNING),
  ERROR(SWT.ICON_ERROR);

  /**
   * The SWT icon constant passed to Display.getSystemImage.
   */
  private final int systemImage;

  MessageIcons(int systemImage) {
    this.systemImage = systemImage;
  }

  @NotNull
  public Control create(@NotNull Composite parent) {
    final Label label = new Label(parent, SWT.NONE);
    // System images belong to the display, so the label needs no dispose listener for its image.
    label.setImage(parent.getDisplay().getSystemImage(systemImage));
    return label;
  }
}
