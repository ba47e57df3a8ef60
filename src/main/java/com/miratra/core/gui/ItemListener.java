/*
 * Callback told which tree or list item has changed.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Told when an item of a tree or list has changed; the argument is the changed item.
 */
public interface ItemListener {
  void onChange(@NotNull Object item);
}
