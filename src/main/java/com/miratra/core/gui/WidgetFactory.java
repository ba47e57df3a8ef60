/*
 * Creates wrapping labels in a given font, for the notes placed under the choices of a dialog.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Builds the notes that dialogs place under their choices: wrapping text in a given font.
 */
public final class WidgetFactory {

  private WidgetFactory() {
  }

  @NotNull
  public static Label create(@NotNull String text, @NotNull Font font, @NotNull Composite parent) {
    // SWT.WRAP breaks lines only when the layout limits the label's width.
    final Label label = new Label(parent, SWT.WRAP);
    label.setText(text);
    label.setFont(font);
    return label;
  }
}
