package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

import norterex.ActionKey;

/**
 * A context menu being filled: actions are added by key, and the builder underneath takes the
 * entries that need more than a key, such as sub menus.
 */
public interface ContextMenu {
  void add(@NotNull ActionKey key);

  @NotNull
  MenuBuilder getBuilder();
}
