package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

import norterex.TreeAction;

/**
 * Supplies the action that a tree offers for it, such as the entry that opens a dialog.
 */
public interface ActionProvider {
  @NotNull
  TreeAction createAction();
}
