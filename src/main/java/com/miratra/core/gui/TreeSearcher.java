/*
 * Case-insensitive substring search over a tree. Matching items are collected in pre-order, each
 * parent before its children. The one at the given index is then selected, its ancestors are
 * expanded and it is scrolled into view.
 */
package com.miratra.core.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * Finds the tree items whose text contains a search text and selects one of them.
 */
public final class TreeSearcher {

  /**
   * Selects the match with the given index among the items whose text contains the search text
   * (ignoring case), searching collapsed items too when expand is set; runs onMatch when one was
   * selected.
   */
  public void run(@NotNull String search, int index, boolean expand, @NotNull Tree tree, @NotNull Runnable onMatch) {
    final List<TreeItem> matches = new ArrayList<TreeItem>();
    // Lowercasing both the search text and each item's text makes the match ignore case.
    collect(tree.getItems(), search.toLowerCase(), expand, matches);
    // A negative index, or one at or past the match count, selects nothing and does not run
    // onMatch.
    if (index < 0 || index >= matches.size()) {
      return;
    }
    final TreeItem match = matches.get(index);
    // A collapsed ancestor would hide the match, so every ancestor up to the root is expanded.
    for (TreeItem parent = match.getParentItem(); parent != null; parent = parent.getParentItem()) {
      parent.setExpanded(true);
    }
    tree.setSelection(match);
    tree.showItem(match);
    onMatch.run();
  }

  private static void collect(@NotNull TreeItem[] items, @NotNull String search, boolean expand, @NotNull List<TreeItem> into) {
    for (final TreeItem item : items) {
      if (item.getText().toLowerCase().contains(search)) {
        into.add(item);
      }
      // Without expand, the children of collapsed items are not searched, so the index counts only
      // matches that are already visible.
      if (expand || item.getExpanded()) {
        collect(item.getItems(), search, expand, into);
      }
    }
  }
}
