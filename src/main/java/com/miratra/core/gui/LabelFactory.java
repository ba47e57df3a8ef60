/*
 * Holds static factories for plain, coloured, font and width-wrapped labels. An instance keeps a
 * hint text and an optional control, and shows the text as the control's tool tip. Whenever either
 * the text or the control is set, the tool tip is applied again, so the order of the two calls
 * does not matter.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the plain, hint and wrapped labels of the panels; an instance is the hint of an option
 * (for example why it is disabled), shown as the tool tip of the control it is attached to, whose
 * text may be set before or after attaching.
 */
public final class LabelFactory {

  /**
   * Null until attach is called; only one control is held, and a later attach replaces it.
   */
  @Nullable
  private Control control;
  /**
   * Kept even while no control is attached, and applied on attach.
   */
  @Nullable
  private String text;

  /** Shows the hint on the control from now on. */
  public void attach(@NotNull Control control) {
    this.control = control;
    // Applies any text set earlier to the new control at once.
    update();
  }

  public void setText(@Nullable String text) {
    this.text = text;
    update();
  }

  private void update() {
    // Does nothing with no control yet or after it is disposed, since a disposed control cannot be
    // changed.
    if (control != null && !control.isDisposed()) {
      // A null text removes the tool tip.
      control.setToolTipText(text);
    }
  }

  /** An empty label, whose text the caller sets later. */
  @NotNull
  public static Label createLabel(@NotNull Composite parent) {
    return new Label(parent, SWT.NONE);
  }

  /** A label drawn in the given color, for example the hint color. */
  @NotNull
  public static Label createLabel(@NotNull String text, @Nullable Color foreground, @NotNull Composite parent) {
    // SWT.WRAP without a width hint wraps only when the layout gives the label less width than its
    // text needs.
    final Label label = new Label(parent, SWT.WRAP);
    label.setText(text);
    // A null colour gives the default foreground.
    label.setForeground(foreground);
    return label;
  }

  /** A label in the given font, for example a heading or a description. */
  @NotNull
  public static Label createLabel(@NotNull String text, @Nullable Font font, @NotNull Composite parent) {
    final Label label = new Label(parent, SWT.WRAP);
    label.setText(text);
    // A null font gives the default font.
    label.setFont(font);
    return label;
  }

  /**
   * A label in the given font that wraps its text at the given width; returns the composite
   * holding it, which the caller lays out.
   */
  @NotNull
  public static Control createWrapped(@NotNull String text, @Nullable Font font, int width, @NotNull Composite parent) {
    // The holder has no margins, so the label sits flush with it.
    final Composite holder = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    holder.setLayout(layout);
    final Label label = createLabel(text, font, holder);
    final GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
    // widthHint sets the label's preferred width, at which it wraps; the fill and grab may still
    // widen it.
    data.widthHint = width;
    label.setLayoutData(data);
    return holder;
  }
}
