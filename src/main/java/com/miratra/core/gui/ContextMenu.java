/*
 * Action sink for a context menu being built, with access to the MenuBuilder for entries that are
 * not plain actions.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

/**
 * A context menu being filled: actions are added as to any action sink, and the builder underneath
 * takes the entries that need more than an action, such as sub menus.
 */
public interface ContextMenu extends ActionSink {
  @NotNull
  MenuBuilder getBuilder();
}
