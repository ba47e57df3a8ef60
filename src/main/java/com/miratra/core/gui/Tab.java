/*
 * Abstract tab page whose selection is its primary controls. Subclasses decide whether the user
 * may close the tab and which of its controls are primary and which are secondary.
 */
package com.miratra.core.gui;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A tab of a tabbed view: a page whose primary controls hold its selection, with secondary
 * controls beside them. Some tabs may be closed by the user, others always stay.
 */
public abstract class Tab extends PageTab {

  protected Tab(@NotNull String id, String title, @NotNull PaneListener context) {
    super(id, title, context);
  }

  public abstract boolean isCloseable();

  /**
   * The controls that hold the tab's selection and take the focus when the tab is selected.
   */
  protected abstract Set getPrimaryControls();

  /**
   * The tab's other input controls, beside the primary ones.
   */
  protected abstract Set getSecondaryControls();

  @Override
  protected Set getSelection() {
    // Only the primary controls form the selection; the secondary ones never take part in it.
    return getPrimaryControls();
  }
}
