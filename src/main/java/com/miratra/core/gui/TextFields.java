/*
 * Factory for controls that show a value rather than take one. One is a bordered, read-only
 * single-line Text that fills the width of its grid cell. The other is a label drawn in dark gray
 * as a hint.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the text controls that show a value rather than take one: a read-only field whose text
 * can be selected and copied, and a hint, in gray, of what a field above it expects.
 */
public final class TextFields {

  private TextFields() {
  }

  /** A read-only, selectable field showing value in the given font, about width pixels wide. */
  @NotNull
  public static Control create(@Nullable String value, @Nullable Font font, int width, @NotNull Composite parent) {
    final Text text = new Text(parent, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
    // A null value shows as an empty field, since Text.setText rejects null.
    text.setText(value != null ? value : "");
    // A null font leaves the control with its default font.
    text.setFont(font);
    // Grows horizontally with the cell and is centered vertically; this data applies only when the
    // parent uses a GridLayout.
    final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    // widthHint sets the preferred width; filling the cell can still make the field wider.
    data.widthHint = width;
    text.setLayoutData(data);
    return text;
  }

  /** A label showing hint in the display's gray, such as an example of the expected input. */
  @NotNull
  public static Control createHintedField(@NotNull String hint, @NotNull Display display, @NotNull Composite parent) {
    final Label label = new Label(parent, SWT.NONE);
    label.setText(hint);
    // System colors belong to the display and must not be disposed, so nothing needs freeing with
    // the label.
    label.setForeground(display.getSystemColor(SWT.COLOR_DARK_GRAY));
    return label;
  }
}
