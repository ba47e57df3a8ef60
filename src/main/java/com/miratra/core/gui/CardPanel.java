/*
 * Holds an id, a changeable title and a placement. createPage adapts the card into a PageTab whose
 * anonymous subclass passes control creation and selection back to this card. Subclasses must
 * build the control; the sidebar and closing have defaults.
 */
package com.miratra.core.gui;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A titled card of a view, placed where its Placement says. Subclasses build its control and,
 * where the card has one, its sidebar.
 */
public abstract class CardPanel {

  @NotNull
  private final String id;
  private String title;
  private final Placement placement;

  protected CardPanel(@NotNull String id, String title, Placement placement) {
    this.id = id;
    this.title = title;
    this.placement = placement;
  }

  @NotNull
  protected abstract Control createControl(@NotNull Composite parent);

  /**
   * The sidebar beside the card's control; null for a card without one.
   */
  @Nullable
  protected Control createSidebar(@NotNull Composite parent) {
    return null;
  }

  /**
   * The controls that may take the focus when the card is shown.
   */
  protected abstract Set getFocusables();

  /**
   * Whether the user may close the card; cards may be closed unless they say otherwise.
   */
  public boolean canClose() {
    return true;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * The card as a page of a pane layout, under the card's id and title: the page's content is the
   * card's control.
   */
  @NotNull
  public PageTab createPage(@NotNull PaneListener context) {
    // The title is passed when the page is made, so a later setTitle does not reach an existing
    // page.
    return new PageTab(id, title, context) {
      @NotNull
      @Override
      protected Control createControl(@NotNull Composite parent) {
        return CardPanel.this.createControl(parent);
      }

      @Override
      protected Set getSelection() {
        // Each call asks the card again; the page keeps no copy of the set.
        return getFocusables();
      }
    };
  }
}
