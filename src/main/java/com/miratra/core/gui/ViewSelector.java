/*
 * Follows keyboard focus across the whole display to decide which pane is active. A FocusIn filter
 * walks up from the focused control to the nearest ancestor whose data is a pane entry and takes
 * that entry's id as the active view. Listeners are told only when the id differs from the last
 * one. Focus that lands outside every pane leaves the active view unchanged. The filter is removed
 * by dispose, or when the display is disposed.
 */
package com.miratra.core.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import norterex.PaneGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The model shared by the tab pages of one window: which view ("directories", "files",
 * "branches", ...) is active. The active view is the pane whose place holds the focus; the
 * listeners are told when it changes. Must be created on the SWT thread.
 */
public final class ViewSelector implements PaneListener {
  /**
   * Copy-on-write, so a listener may add listeners while it is being notified.
   */
  private final List<ViewListener> listeners = new CopyOnWriteArrayList<>();
  @Nullable
  private String activeView;
  private final Listener focusFilter;

  public ViewSelector() {
    // Display.getCurrent is non-null only on the UI thread, so the thread is checked before it is
    // used.
    SwtThreads.checkSwtThread();
    final Display display = Display.getCurrent();
    focusFilter = new Listener() {
      @Override
      public void handleEvent(Event event) {
        if (event.widget instanceof Control) {
          final String view = findView((Control) event.widget);
          if (view != null) {
            setActiveView(view);
          }
        }
      }
    };
    display.addFilter(SWT.FocusIn, focusFilter);
    // Removes the filter when the display is disposed, in case dispose was never called.
    display.disposeExec(() -> display.removeFilter(SWT.FocusIn, focusFilter));
  }

  /**
   * Stops following the focus, as the window of the panes closes before the display does.
   */
  public void dispose() {
    // Must be called on the UI thread, where getCurrent returns the display that holds the filter.
    Display.getCurrent().removeFilter(SWT.FocusIn, focusFilter);
  }

  public void addListener(@NotNull ViewListener listener) {
    listeners.add(listener);
  }

  /**
   * The id of the active view; null until a view has had the focus.
   */
  @Nullable
  public String getActiveView() {
    return activeView;
  }

  @Nullable
  public String getSelectedTab() {
    // The same value as getActiveView, under another name.
    return activeView;
  }

  @Nullable
  public String getMode() {
    return activeView;
  }

  private void setActiveView(@NotNull String view) {
    // Focus moving within the same pane fires nothing.
    if (view.equals(activeView)) {
      return;
    }
    activeView = view;
    for (ViewListener listener : listeners) {
      listener.viewChanged();
    }
  }

  /**
   * The id of the pane whose place holds the control, from the pane entry a layout puts on each
   * place.
   */
  @Nullable
  private static String findView(@NotNull Control control) {
    // Starts at the focused control itself, so a slot that takes the focus directly counts too;
    // the innermost pane entry wins.
    for (Control c = control; c != null; c = c.getParent()) {
      if (c.getData() instanceof PaneGroup.Entry) {
        return ((PaneGroup.Entry) c.getData()).getId();
      }
    }
    return null;
  }
}
