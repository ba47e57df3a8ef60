/*
 * Keeps its own insertion-ordered selection, apart from the view's. The action first drops stale
 * rows, then adds each shown row that matches and asks the view to select it, and finally reports
 * a read-only view of the set.
 */
package com.miratra.common.gui;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import norterex.ActionItem;

import org.jetbrains.annotations.NotNull;

/**
 * A selection over the rows of a filtered table or tree. Its action selects the shown rows that
 * match the filter; rows that were removed or are hidden now leave the selection.
 */
public abstract class FilteredSelectionModel {
  /**
   * A raw set of row objects: a row is held at most once, in the order it was first added.
   */
  private final Set selected = new LinkedHashSet();

  /** The rows that are shown. */
  protected abstract Collection getElements();

  /** All rows, also those that the filter hides. */
  protected abstract Collection getAllElements();

  protected abstract boolean isRowVisible(Object row);

  protected abstract boolean matchesRow(Object row);

  /** Marks the row as selected in the view. */
  protected abstract void selectItem(Object row);

  /** Told the selection after each change. */
  protected abstract void onChanged(@NotNull Set selectedElements);

  /**
   * The action that selects the matching rows.
   */
  @NotNull
  public ActionItem createItem() {
    return new ActionItem("Select Matching") {
      @Override
      protected void execute() {
        selectMatching();
      }
    };
  }

  private void selectMatching() {
    final Collection all = getAllElements();
    for (Iterator i = selected.iterator(); i.hasNext(); ) {
      final Object row = i.next();
      if (!all.contains(row) || !isRowVisible(row)) {
        // Removing through the iterator is the only way to change the set during the loop without
        // a ConcurrentModificationException.
        i.remove();
      }
    }
    for (Object row : getElements()) {
      if (matchesRow(row)) {
        selected.add(row);
        selectItem(row);
      }
    }
    // Listeners get a read-only view of the live set, not a copy, so it reflects later changes.
    onChanged(Collections.unmodifiableSet(selected));
  }
}
