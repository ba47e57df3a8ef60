/*
 * Static factories for wrapping hint labels. One form puts an icon before the text in a two-column
 * grid. The other forms set a font or colour and a preferred wrap width. All text labels come from
 * createLabel, whose Label subclass uses the given width as the width hint when the layout asks
 * without one, so the wrapped height matches that width.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A wrapped hint text below or beside the fields it explains: in the hint font or colour and
 * asking for the given width, or after an icon.
 */
public final class HintLabel {
  private HintLabel() {
  }

  /**
   * The icon, then the text, which wraps at the width the layout gives it.
   */
  @NotNull
  public static Control create(@NotNull String text, @Nullable Image icon, @NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    composite.setLayout(layout);

    // The icon label is always created, even with a null icon, so the text stays in the second
    // column.
    final Label iconLabel = new Label(composite, SWT.NONE);
    iconLabel.setImage(icon);
    // Aligned to the top, so the icon stays beside the first line of wrapped text.
    iconLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));

    // SWT.DEFAULT gives no preferred width; the text wraps at whatever width the grid cell gets.
    final Label textLabel = createLabel(text, SWT.DEFAULT, composite);
    // Filling and grabbing horizontal space lets the text wrap at the width left beside the icon.
    textLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    return composite;
  }

  /**
   * The text in the given font, wrapping at the width.
   */
  @NotNull
  public static Control create(@NotNull String text, @Nullable Font font, int width, @NotNull Composite parent) {
    final Label label = createLabel(text, width, parent);
    // A null font leaves the label's inherited font.
    if (font != null) {
      label.setFont(font);
    }
    return label;
  }

  /**
   * The text in the given colour, wrapping at the width.
   */
  @NotNull
  public static Control create(@NotNull String text, @Nullable Color color, int width, @NotNull Composite parent) {
    final Label label = createLabel(text, width, parent);
    // A null colour leaves the default foreground.
    if (color != null) {
      label.setForeground(color);
    }
    return label;
  }

  /**
   * A positive width is the width the label asks for when the layout leaves it free, so it wraps
   * at that width.
   */
  @NotNull
  private static Label createLabel(@NotNull String text, final int width, @NotNull Composite parent) {
    // SWT.WRAP alone wraps only when the label is given a width; the override supplies one.
    final Label label = new Label(parent, SWT.WRAP) {
      // SWT refuses subclasses of Label unless checkSubclass is overridden.
      @Override
      protected void checkSubclass() {
        // Only computeSize is changed.
      }

      @Override
      public Point computeSize(int wHint, int hHint, boolean changed) {
        // Example: with width 300 and a layout asking with SWT.DEFAULT, the label measures its
        // height at 300 pixels. A concrete wHint from the layout is used as it is, and a width of
        // zero or less leaves the hint unchanged.
        return super.computeSize(wHint == SWT.DEFAULT && width > 0 ? width : wHint, hHint, changed);
      }
    };
    label.setText(text);
    return label;
  }
}
