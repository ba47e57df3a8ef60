/*
 * Wraps an SWT label created with WRAP that shows a dialog message, mirrors the message as its
 * tooltip, and relays out its parent whenever the text changes.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A wrapping label that shows a dialog's current message; a null message clears it.
 */
public final class MessageLabel {
  @NotNull
  private final Label label;

  public MessageLabel(@NotNull Composite parent) {
    label = new Label(parent, SWT.WRAP);
  }

  @NotNull
  public Control getControl() {
    return label;
  }

  public void setText(@Nullable String text) {
    // Messages may still arrive after the dialog has closed; touching a disposed SWT widget
    // throws, so such calls do nothing.
    if (label.isDisposed()) {
      return;
    }
    // SWT labels reject null text, so null shows as empty, while a null tooltip removes the
    // tooltip.
    label.setText(text != null ? text : "");
    label.setToolTipText(text);
    // Relaying out just this label lets a longer message wrap onto more lines within its parent.
    label.getParent().layout(new Control[]{label});
  }
}
