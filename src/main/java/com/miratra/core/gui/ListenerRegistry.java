/*
 * Keeps observable listeners in a copy-on-write list and calls each with the fired value, in the
 * order they were added; there is no removal, and a listener added twice is called twice.
 */
package com.miratra.core.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Tells its observable listeners that a value has changed. Listeners may be added while a change
 * is being fired; they are told from the next change on.
 */
public class ListenerRegistry<T> {
  private final List<ObservableListener<T>> listeners = new CopyOnWriteArrayList<ObservableListener<T>>();

  public void add(@NotNull ObservableListener<T> listener) {
    listeners.add(listener);
  }

  public void fire(T value) {
    for (ObservableListener<T> listener : listeners) {
      listener.onChanged(value);
    }
  }
}
