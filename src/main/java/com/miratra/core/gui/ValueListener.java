/*
 * Generic callback that receives the new value each time it changes.
 */
package com.miratra.core.gui;

/**
 * Told when a widget or model has a new value for it, such as a changed setting, a refreshed
 * source or a clicked cell value.
 */
public interface ValueListener<T> {
  void valueChanged(T value);
}
