/*
 * A generic callback that receives the new value after it has changed.
 */
package com.miratra.core.gui;

/**
 * Told when an observed value of type T has changed.
 */
public interface ObservableListener<T> {
  void onChanged(T value);
}
