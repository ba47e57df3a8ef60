package com.miratra.core.gui;

import norterex.PaneGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A composite that arranges a window's named panes by a pane layout. Subclasses give the default
 * layout, which is applied first, and an alternative one; applying a layout rebuilds the places
 * of the panes.
 */
public abstract class PaneLayoutComposite {

  @NotNull
  private final Composite root;

  protected PaneLayoutComposite(@NotNull Composite parent, @NotNull PaneLayoutOptions options) {
    this.root = new Composite(parent, SWT.NONE);
    this.root.setLayout(new FillLayout());
    // Subclasses give their layouts without state of their own, so the default can be applied here.
    applyLayout(createDefaultLayout());
  }

  @NotNull
  protected abstract PaneGroup createDefaultLayout();

  @NotNull
  protected abstract PaneGroup createAlternativeLayout();

  /**
   * Replaces the current arrangement with the given layout.
   */
  protected void applyLayout(@NotNull PaneGroup layout) {
    for (Control child : root.getChildren()) {
      child.dispose();
    }
    layout.createSlots(root);
    root.layout(true, true);
  }
}
