package com.miratra.core.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

import norterex.PaneGroup;

/**
 * Shows a window's views as pages, each in the place that the perspective's view layout gives its
 * id. Subclasses give the layouts of the main and the review perspective; the panel opens in the
 * main one.
 */
public abstract class PerspectivePanel {
  private final Composite root;
  private final Map<String, Composite> pagePanels = new LinkedHashMap<>();
  private Map<String, Composite> slots;

  protected PerspectivePanel(@NotNull Composite parent, @NotNull BranchSettings context) {
    root = new Composite(parent, SWT.NONE);
    root.setLayout(new FillLayout());
  }

  /**
   * The layout of the main perspective.
   */
  @NotNull
  protected abstract PaneGroup createFilterLayout();

  /**
   * The layout of the review perspective.
   */
  @NotNull
  protected abstract PaneGroup createRefreshLayout();

  /**
   * Builds the page in the place its id has in the layout; a page the layout has no place for is
   * not shown.
   */
  public void addPage(@NotNull AbstractToolBarPanel page) {
    if (slots == null) {
      slots = createFilterLayout().createSlots(root);
    }
    final Composite slot = slots.get(page.getId());
    if (slot != null) {
      pagePanels.put(page.getId(), page.createPanel(slot));
      slot.layout(true);
    }
  }

  /**
   * Removes all pages and their controls; the layout stays for pages added later.
   */
  public void clear() {
    for (Composite panel : pagePanels.values()) {
      panel.dispose();
    }
    pagePanels.clear();
  }

  public void dispose() {
    clear();
    root.dispose();
  }
}
