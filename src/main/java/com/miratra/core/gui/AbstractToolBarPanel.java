/*
 * Holds an id, a changeable title and a pane listener. createPanel builds a one-column grid with
 * no margins, asks the subclass first for an optional tool bar and then for the content, and gives
 * the content all spare space while the tool bar only fills the width. The order of the two create
 * calls sets their order in the column.
 */
package com.miratra.core.gui;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A titled panel with a tool bar above its content. Subclasses build both parts; the panel lays
 * them out in one column, the content taking the remaining space.
 */
public abstract class AbstractToolBarPanel {

  @NotNull
  private final String id;
  private String title;
  private final PaneListener context;

  protected AbstractToolBarPanel(@NotNull String id, String title, PaneListener context) {
    this.id = id;
    this.title = title;
    this.context = context;
  }

  /**
   * The tool bar above the content; null for a panel without one.
   */
  @Nullable
  protected abstract Control createToolBar(@NotNull Composite panel);

  @NotNull
  protected abstract Control createContent(@NotNull Composite panel);

  /**
   * The controls that hold this panel's selection.
   */
  protected abstract Set getSelection();

  /**
   * Builds the panel in parent: tool bar first, then the content below it.
   */
  @NotNull
  public Composite createPanel(@NotNull Composite parent) {
    final Composite panel = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(1, false);
    // Zero margins and spacing let the tool bar sit flush on the content and on the panel's edges.
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.verticalSpacing = 0;
    panel.setLayout(layout);

    final Control toolBar = createToolBar(panel);
    if (toolBar != null) {
      toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }
    createContent(panel).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    return panel;
  }

  @NotNull
  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Returns the listener given at construction.
   */
  public PaneListener getMode() {
    return context;
  }
}
