/*
 * Callback that receives the source whose selection has just changed.
 */
package com.miratra.core.gui;

/**
 * Told when the selection of a table or view changes; the argument is the source whose selection
 * changed.
 */
public interface SelectionListener<T> {
  void onSelectionChanged(T source);
}
