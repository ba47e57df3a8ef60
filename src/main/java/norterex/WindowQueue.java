/*
 * Holds the application's window list and runs window-wide operations, bringing all windows
 * forward and exiting, as tasks on the display executor. Contexts come from SwtThreads' shared
 * data: getContext reads the active one on every call, while getPending creates one extra context
 * of the given type on first use and then keeps it. get, getOwners and getTaskManager all hand out
 * the same WindowList.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The application's queue of windows: the open project windows, the action contexts that new
 * windows and background work are started on, and the application's exit, which closes every
 * window on the display thread. One instance is built at start with the display executor and the
 * context type shared with the tools menu.
 */
public final class WindowQueue {
  @NotNull
  private final DisplayExecutor executor;
  @NotNull
  private final ContextType type;
  @NotNull
  private final WindowList windows = new WindowList();
  /**
   * Stays null until the first getPending call sets it; it is never replaced after that.
   */
  private ActionContext pending;

  public WindowQueue(@NotNull DisplayExecutor executor, @NotNull ContextType type) {
    this.executor = executor;
    this.type = type;
  }

  /**
   * The display the application's windows run on.
   */
  @NotNull
  public Display getDisplay() {
    return executor.getDisplay();
  }

  /**
   * The context of the active window, which new project windows are opened on.
   */
  @NotNull
  public ActionContext getContext() {
    return SwtThreads.getSharedData().getContext();
  }

  /**
   * A context of the active window for the work that the queue starts on behalf of no window of
   * its own; it counts that work's busy jobs apart from the windows'.
   */
  @NotNull
  public synchronized ActionContext getPending() {
    // The method is synchronized, so two threads making the first call still create only one
    // context, and later calls return that same one.
    if (pending == null) {
      pending = SwtThreads.getSharedData().createContext(type);
    }
    return pending;
  }

  /**
   * The open windows.
   */
  @NotNull
  public WindowList get() {
    return windows;
  }

  /**
   * The open windows, each the owner of the tasks it starts.
   */
  @NotNull
  public WindowList getOwners() {
    return windows;
  }

  /**
   * The open windows, as the tasks that the application runs.
   */
  @NotNull
  public WindowList getTaskManager() {
    return windows;
  }

  /**
   * Brings the open windows to the front on the display thread, restoring minimized ones; the
   * window of the given context, if it is open, gets the focus, else the last one opened.
   */
  public void activate(@NotNull ActionContext parent) {
    executor.execute(() -> {
      final Shell parentShell = parent.getShell();
      Shell focus = null;
      for (TaskOwner owner : windows.getItems()) {
        final Shell shell = owner.getShell();
        if (shell.getMinimized()) {
          shell.setMinimized(false);
        }
        shell.setVisible(true);
        // Once focus reaches the parent shell it stays there; otherwise it moves on to each later
        // shell. Trace with shells A, B (the parent) and C: focus goes A, then B, and stays on B
        // at C. With no parent among them it ends at C.
        if (focus == null || focus != parentShell) {
          focus = shell;
        }
      }
      // With no open windows nothing is activated.
      if (focus != null) {
        focus.forceActive();
      }
    });
  }

  /**
   * The application whose windows this queue holds.
   */
  @NotNull
  public WindowQueue getApplication() {
    return this;
  }

  /**
   * Exits the application: every open window is closed on the display thread, as for an exit, and
   * once none is left open the display goes, which ends the event loop and so the program; a
   * window that stays open (its close was declined) keeps the application running.
   */
  public void exit() {
    executor.execute(() -> {
      for (TaskOwner owner : windows.getItems()) {
        // Every owner gets the same true argument, and any owner may decline and stay open.
        owner.requestClose(true);
      }
      // The list is read again instead of counting the closes, so an owner that really closed
      // drops out by itself. Disposing the display while a shell is still open would take that
      // shell down with it.
      if (windows.getItems().isEmpty()) {
        SwtThreads.disposeDisplay();
      }
    });
  }
}
