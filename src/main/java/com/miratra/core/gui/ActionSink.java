/*
 * An ordered target for menu contributions: keys, direct actions and separators are added, and
 * flush marks where a batch ends.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

import norterex.ActionItem;
import norterex.ActionKey;

/**
 * Receives the actions that a context menu handler contributes, in order.
 */
public interface ActionSink {
  /**
   * Adds the action that is registered under the key.
   */
  void add(@NotNull ActionKey key);

  void add(@NotNull ActionItem action);

  void addSeparator();

  /**
   * Writes out what was added so far, before more is added.
   */
  void flush();
}
