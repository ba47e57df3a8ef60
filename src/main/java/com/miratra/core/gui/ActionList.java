/*
 * A mutable list of actions that keeps duplicates and the order they were added in.
 */
package com.miratra.core.gui;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import norterex.ActionItem;

/**
 * The list of action items that a writer fills, in the order they are added.
 */
public final class ActionList {
  private final List<ActionItem> items = new ArrayList<>();

  public void add(@NotNull ActionItem item) {
    items.add(item);
  }

  public void clear() {
    items.clear();
  }

  @NotNull
  public List<ActionItem> getItems() {
    // Returns a copy, so callers may change it without affecting this list.
    return new ArrayList<>(items);
  }
}
