/*
 * Keeps a list of change listeners and calls each one with a value when fire is called. A
 * per-thread flag blocks nested fires, so a listener that fires the same notifier while it is
 * being told of a change causes no recursion. Listeners are never removed.
 */
package com.miratra.core.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Tells its change listeners of a new value. Listeners may be added while a change is being fired;
 * they are told from the next change on.
 */
public class ChangeNotifier<T> {
  /**
   * The copy-on-write list lets fire loop over a snapshot. A listener added during a fire causes
   * no ConcurrentModificationException and is first called on the next fire.
   */
  private final List<ChangeListener<T>> listeners = new CopyOnWriteArrayList<ChangeListener<T>>();
  /**
   * The flag is kept per thread, so a fire on another thread is not blocked while this thread is
   * firing.
   */
  private final ThreadLocal<Boolean> firing = ThreadLocal.withInitial(() -> false);

  public void add(@NotNull ChangeListener<T> listener) {
    listeners.add(listener);
  }

  /**
   * Tells the listeners of the value. A change fired on this thread while they are being told of
   * one is not told again, so a listener whose work brings about the change it hears of (a log
   * chooser's loader closing as its roots are applied anew) does not recurse.
   */
  public void fire(T value) {
    if (firing.get()) {
      return;
    }
    firing.set(true);
    try {
      for (ChangeListener<T> listener : listeners) {
        listener.onRefresh(value);
      }
    } finally {
      // The flag is reset in finally, so a listener that throws does not leave this thread unable
      // to fire again.
      firing.set(false);
    }
  }
}
