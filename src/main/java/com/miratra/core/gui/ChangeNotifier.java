package com.miratra.core.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Tells its change listeners of a new value. Listeners may be added while a change is being fired;
 * they are told from the next change on.
 */
public class ChangeNotifier<T> {
  private final List<ChangeListener<T>> listeners = new CopyOnWriteArrayList<ChangeListener<T>>();

  public void add(@NotNull ChangeListener<T> listener) {
    listeners.add(listener);
  }

  public void fire(T value) {
    for (ChangeListener<T> listener : listeners) {
      listener.onRefresh(value);
    }
  }
}
