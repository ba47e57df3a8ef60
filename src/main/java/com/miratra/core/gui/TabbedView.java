/*
 * Places tabs in the slots of a pane layout and saves and restores the weights of its splits. The
 * first addTab builds the layout by asking the subclass for it and keeps a map from pane id to
 * slot composite. Each tab then builds its panel into its own slot. saveState writes the weights
 * of every SashForm under the root in depth-first order, and restoreState reads them back by
 * position, so the same layout must exist before restoring. restoreState then focuses the primary
 * controls of the first tab whose pane entry is selected.
 */
package com.miratra.core.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import norterex.PaneGroup;

/**
 * A view that shows its tabs as the panes of a layout, each in the place the layout gives its id.
 * The sizes the user gives the panes are kept in the content's layout string: "w,w;w,w" holds the
 * weights of each split of the layout, in the order the splits are built.
 */
public abstract class TabbedView {
  @NotNull
  private final Composite composite;
  @NotNull
  private final LayoutSource content;
  /**
   * Insertion-ordered, so restoreState looks at tabs in the order they were added; a tab with a
   * repeated id replaces the earlier one.
   */
  private final Map<String, Tab> tabs = new LinkedHashMap<>();
  /**
   * Null until the first addTab builds the layout; restoreState relies on it being set.
   */
  private Map<String, Composite> slots;

  protected TabbedView(@NotNull Composite parent, @NotNull LayoutSource content) {
    this.content = content;
    composite = new Composite(parent, SWT.NONE);
    // FillLayout lets the single root of the layout take the whole view.
    composite.setLayout(new FillLayout());
  }

  @NotNull
  protected abstract PaneGroup createLayout();

  /**
   * Builds the places of the layout's panes; the tabs are built into them as they are added.
   */
  protected void applyLayout(@NotNull PaneGroup layout) {
    slots = layout.createSlots(composite);
  }

  /**
   * Builds the tab in the place its id has in the layout, which is applied with the first tab. A
   * tab the layout has no place for is not shown.
   */
  public void addTab(@NotNull Tab tab) {
    if (slots == null) {
      // Building the layout on the first tab rather than in the constructor lets createLayout run
      // after the subclass is fully constructed.
      applyLayout(createLayout());
    }
    final Composite slot = slots.get(tab.getId());
    if (slot == null) {
      // A tab without a slot is neither built nor kept in the map, so restoreState never looks at
      // it.
      return;
    }
    tab.createPanel(slot);
    // layout(true) discards cached sizes so the new panel is sized at once.
    slot.layout(true);
    tabs.put(tab.getId(), tab);
  }

  @NotNull
  public Composite getComposite() {
    return composite;
  }

  /**
   * Gives the splits the weights saved in the layout string, then focuses the selected tab.
   */
  public void restoreState() {
    final String saved = content.getLayout();
    if (saved != null && !saved.isEmpty()) {
      // Sashes are paired with the saved parts by index, in the same depth-first order saveState
      // writes them; extra parts or extra sashes are skipped.
      final List<SashForm> sashes = findSashes(composite, new ArrayList<>());
      final String[] parts = saved.split(";");
      for (int i = 0; i < parts.length && i < sashes.size(); i++) {
        final int[] weights = parseWeights(parts[i]);
        // A part with bad numbers or the wrong count is skipped, and that split keeps its own
        // weights; e.g. "300,700" is applied to a two-pane sash but not to a three-pane one.
        if (weights != null && weights.length == sashes.get(i).getWeights().length) {
          sashes.get(i).setWeights(weights);
        }
      }
    }
    for (Tab tab : tabs.values()) {
      // Every tab in the map was added through a slot, so the lookup finds one; the layout stores
      // the pane entry as the slot's data.
      final Object pane = slots.get(tab.getId()).getData();
      if (pane instanceof PaneGroup.Entry && ((PaneGroup.Entry) pane).isSelected()) {
        // Each primary control is asked for focus in turn; the last one that accepts keeps it.
        for (Object control : tab.getPrimaryControls()) {
          ((Control) control).setFocus();
        }
        // Only the first selected tab in insertion order is focused.
        return;
      }
    }
  }

  /**
   * Writes the weights of the splits to the layout string.
   */
  public void saveState() {
    // Once disposed there are no sashes to read, and the previously saved string is left as it is.
    if (composite.isDisposed()) {
      return;
    }
    final StringBuilder layout = new StringBuilder();
    for (SashForm sash : findSashes(composite, new ArrayList<>())) {
      // Splits are separated by ';' and weights within a split by ','; e.g. two sashes give
      // "500,500;300,700".
      if (layout.length() > 0) {
        layout.append(';');
      }
      final int[] weights = sash.getWeights();
      for (int i = 0; i < weights.length; i++) {
        layout.append(i > 0 ? "," : "").append(weights[i]);
      }
    }
    content.setLayout(layout.toString());
  }

  @NotNull
  private static List<SashForm> findSashes(@NotNull Composite parent, @NotNull List<SashForm> result) {
    // Depth-first, each sash before the sashes nested in its panes; restoreState depends on this
    // order.
    for (Control child : parent.getChildren()) {
      if (child instanceof SashForm) {
        result.add((SashForm) child);
      }
      // A SashForm is itself a Composite, so sashes nested inside its panes are found too.
      if (child instanceof Composite) {
        findSashes((Composite) child, result);
      }
    }
    return result;
  }

  /**
   * The weights of one split; null when the saved text is no list of numbers.
   */
  private static int[] parseWeights(@NotNull String text) {
    final String[] parts = text.split(",");
    final int[] weights = new int[parts.length];
    try {
      for (int i = 0; i < parts.length; i++) {
        // trim accepts text such as "300, 700". Any part that is not a number, including an empty
        // one, makes the whole split null.
        weights[i] = Integer.parseInt(parts[i].trim());
      }
    } catch (NumberFormatException e) {
      return null;
    }
    return weights;
  }
}
