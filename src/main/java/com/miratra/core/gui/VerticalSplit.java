/*
 * SashForm that stacks two panes and applies a stored share for the first pane once both exist. It
 * retries on every resize until then. Weights are expressed as parts of 1000.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Sash;
import org.jetbrains.annotations.NotNull;

/**
 * A split of its parent into two panes, one above the other, with a sash between them; the first
 * two children created in it are the panes. The share of the first pane is applied when the split
 * is first sized, as the panes exist only after the split is created.
 */
public final class VerticalSplit extends SashForm {

  /**
   * Weights are relative, so a total of 1000 gives the share to three digits.
   */
  private static final int TOTAL = 1000;

  private double ratio = 0.5;
  /**
   * Once set, later resizes keep whatever sizes the user has dragged to.
   */
  private boolean ratioApplied;

  public VerticalSplit(@NotNull Composite parent) {
    super(parent, SWT.VERTICAL | SWT.SMOOTH);
    addListener(SWT.Resize, event -> applyRatio());
  }

  /**
   * Sets the share, between 0 and 1, of the first pane.
   */
  public void setRatio(double ratio) {
    // Clamped to the range 0..1. Setting it again re-applies it, immediately if both panes already
    // exist.
    this.ratio = Math.max(0, Math.min(1, ratio));
    ratioApplied = false;
    applyRatio();
  }

  private void applyRatio() {
    if (ratioApplied) {
      return;
    }
    int panes = 0;
    for (Control child : getChildren()) {
      // SashForm keeps its Sash dividers among its children, so they are not counted as panes.
      if (!(child instanceof Sash)) {
        panes++;
      }
    }
    // With fewer or more than two panes the weights array would not fit, so the call waits for a
    // later resize.
    if (panes != 2) {
      return;
    }
    // e.g. a ratio of 0.3 gives weights of 300 and 700.
    final int first = (int)Math.round(ratio * TOTAL);
    setWeights(new int[]{first, TOTAL - first});
    ratioApplied = true;
  }
}
