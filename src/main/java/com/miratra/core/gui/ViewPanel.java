/*
 * Abstract pane that fills its base class's tool bar slot with a header built by the subclass. It
 * reports its focus controls as its selection.
 */
package com.miratra.core.gui;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A view pane with a header above its content in place of a tool bar. The controls that take part
 * in focus handling are the pane's selection.
 */
public abstract class ViewPanel extends AbstractToolBarPanel {

  protected ViewPanel(@NotNull String id, String title, PaneListener context) {
    super(id, title, context);
  }

  public abstract boolean isClosable();

  @NotNull
  protected abstract Control createHeader(@NotNull Composite parent);

  /**
   * The controls that take the focus for this view.
   */
  @NotNull
  protected abstract Set getFocusControls();

  /**
   * The controls the header is made of.
   */
  @NotNull
  protected abstract Set getHeaderControls();

  /**
   * Final, so subclasses supply the header through createHeader instead of replacing the tool bar
   * step.
   */
  @Override
  protected final Control createToolBar(@NotNull Composite panel) {
    return createHeader(panel);
  }

  @Override
  protected Set getSelection() {
    // The header controls are not part of the selection, only the focus controls.
    return getFocusControls();
  }
}
