package com.miratra.core.gui;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tab of a panel container. Subclasses build its control and, where the tab has one, its tool
 * bar.
 */
public abstract class PageTab extends AbstractToolBarPanel {

  protected PageTab(@NotNull String id, String title, @NotNull PaneListener context) {
    super(id, title, context);
  }

  @NotNull
  protected abstract Control createControl(@NotNull Composite parent);

  @NotNull
  @Override
  protected final Control createContent(@NotNull Composite panel) {
    return createControl(panel);
  }

  /**
   * A tab has no tool bar unless it builds one.
   */
  @Nullable
  @Override
  protected Control createToolBar(@NotNull Composite panel) {
    return null;
  }

  /**
   * The controls to mark busy while the tab loads; none by default.
   */
  protected Set getBusyRows() {
    return Collections.emptySet();
  }
}
