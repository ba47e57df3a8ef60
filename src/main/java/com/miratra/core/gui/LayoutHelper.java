/*
 * Builds a root composite with a single content composite that fills it in both directions. The
 * two static factories differ only in the content's style: no border for plain views, SWT.BORDER
 * for tables. Views add their control to the content, which uses FillLayout, and hand the root
 * back to their tab.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The frame of a tab's view: a root composite, handed back to the tab, holding a content
 * composite that fills it and in which the view builds its control; a table gets a bordered
 * content.
 */
public final class LayoutHelper {
  private final Composite root;
  private final Composite content;

  /**
   * Private, so instances come only from the factories that choose the style.
   */
  private LayoutHelper(@NotNull Composite parent, int contentStyle) {
    root = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    root.setLayout(layout);
    content = new Composite(root, contentStyle);
    // Grabs both directions, so the content takes all the space of the root.
    content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // FillLayout makes the view's control fill the content.
    content.setLayout(new FillLayout());
  }

  @NotNull
  public static LayoutHelper forComposite(@NotNull Composite parent) {
    return new LayoutHelper(parent, SWT.NONE);
  }

  @NotNull
  public static LayoutHelper forTable(@NotNull Composite parent) {
    return new LayoutHelper(parent, SWT.BORDER);
  }

  /** Where the view builds its control. */
  @NotNull
  public Composite getContent() {
    return content;
  }

  @NotNull
  public Composite getRoot() {
    return root;
  }
}
