/*
 * Keeps two static weak maps keyed by owner: the views bound to it and the names of its current
 * jobs. bind registers a view and shows the current text at once; setBusy updates the job list and
 * pushes the new text to every bound view on the SWT thread. Both maps are touched only under the
 * class lock.
 */
package com.miratra.core.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import norterex.ViewBinder;
import org.jetbrains.annotations.NotNull;

/**
 * Binds the status views of a window to its owner: while jobs hold the owner's action context
 * busy, their names show in each view bound to that owner, under the key of the binding.
 */
public final class Bindings {

  /** The views bound to each owner; an owner that is gone drops its views. */
  private static final Map<Object, List<Binding>> bindings = new WeakHashMap<>();

  /** The names of the jobs that hold each owner busy, in the order they started. */
  private static final Map<Object, List<String>> jobs = new WeakHashMap<>();

  private Bindings() {
  }

  /**
   * Shows the owner's busy jobs in the view under the key, from now on.
   */
  public static void bind(@NotNull Object owner, @NotNull ViewBinder binder, @NotNull Comparable key) {
    final String text;
    // The text is computed under the lock but set outside it, so no view callback runs while the
    // lock is held.
    synchronized (Bindings.class) {
      bindings.computeIfAbsent(owner, o -> new ArrayList<>()).add(new Binding(binder, key));
      text = getText(owner);
    }
    binder.setValue(key, text);
  }

  /**
   * Called by the owner's action context when a job acquires (busy) or releases it; the bound views
   * are updated on the SWT thread.
   */
  public static void setBusy(@NotNull Object owner, @NotNull String job, boolean busy) {
    final List<Binding> views;
    final String text;
    synchronized (Bindings.class) {
      final List<String> names = jobs.computeIfAbsent(owner, o -> new ArrayList<>());
      if (busy) {
        names.add(job);
      } else {
        // Removes one occurrence only, so a job name added twice needs two releases; the list
        // changes even for an owner with no views.
        names.remove(job);
      }
      final List<Binding> bound = bindings.get(owner);
      if (bound == null) {
        return;
      }
      // Copied so the SWT-thread task does not iterate a list that a later bind may grow.
      views = new ArrayList<>(bound);
      text = getText(owner);
    }
    SwtThreads.runNowOrLater(() -> {
      for (Binding view : views) {
        view.binder.setValue(view.key, text);
      }
    });
  }

  /** The running jobs' names, or null while the owner is idle. */
  private static String getText(@NotNull Object owner) {
    final List<String> names = jobs.get(owner);
    // Jobs "fetch" then "push" give "fetch, push"; an idle owner passes null to its views.
    return names == null || names.isEmpty() ? null : String.join(", ", names);
  }

  private static final class Binding {
    @NotNull
    final ViewBinder binder;
    @NotNull
    final Comparable key;

    Binding(@NotNull ViewBinder binder, @NotNull Comparable key) {
      this.binder = binder;
      this.key = key;
    }
  }
}
