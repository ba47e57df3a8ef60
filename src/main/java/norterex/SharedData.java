/*
 * Holds program-wide state for the SWT UI thread: the display captured at construction, one shared
 * ActiveShellContext, and a map of application actions. Each context finds its shell through
 * findShell on every call, so it follows whichever window is active at that moment. Contexts with
 * an owner also report their busy tokens through Bindings.
 */
package norterex;

import com.miratra.core.gui.Bindings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the whole program shares on the SWT display thread: the display, and the action context of
 * whichever window is active, for dialogs and jobs that have no window of their own. Created once
 * with the display, on its thread.
 */
public final class SharedData {

  private final Display display;
  /**
   * Has no owner, so busy jobs acquired on it are counted but shown on no status view.
   */
  private final ActionContext context = new ActiveShellContext(null);
  /** The actions that the main window registers, such as About and Preferences, by key. */
  private final java.util.Map<ActionKey, ActionItem> applicationActions = new java.util.HashMap<ActionKey, ActionItem>();

  public SharedData() {
    // Display.getCurrent returns null on any thread other than a UI thread, so the check below
    // catches construction off that thread.
    this.display = Display.getCurrent();
    Preconditions.check(display != null);
  }

  @NotNull
  public Display getDisplay() {
    return display;
  }

  /**
   * Whether the display is still up, so that windows may be opened on it.
   */
  public boolean isEnabled() {
    return !display.isDisposed();
  }

  /**
   * The context of the active window, shared by all callers.
   */
  @NotNull
  public ActionContext getContext() {
    return context;
  }

  /**
   * A context of the active window for one owner, which counts its own busy jobs.
   */
  @NotNull
  public ActionContext createContext(@NotNull Object owner) {
    return new ActiveShellContext(owner);
  }

  /**
   * Makes the main window's action of the key the one that other windows, such as a compare
   * window, perform for it.
   */
  public void registerApplicationAction(@NotNull ActionKey key, @NotNull ActionItem action) {
    // A second registration under the same key replaces the first.
    applicationActions.put(key, action);
  }

  /**
   * The main window's action of the key; null while no main window registered one.
   */
  @Nullable
  public ActionItem getApplicationAction(@NotNull ActionKey key) {
    return applicationActions.get(key);
  }

  /**
   * The active window, else the last visible top-level window, else null while no window is open.
   * A shell without a frame (the splash, a pop-up) is no window to open dialogs on: it closes on
   * its own, and would take them with it.
   */
  @Nullable
  private Shell findShell() {
    if (display.isDisposed()) {
      return null;
    }
    final Shell active = display.getActiveShell();
    // NO_TRIM is tested as a style bit, so an active shell without a frame falls through to the
    // search below.
    if (active != null && (active.getStyle() & SWT.NO_TRIM) == 0) {
      return active;
    }
    Shell result = null;
    // Shells are scanned in the order getShells returns them, and the last one that qualifies is
    // kept.
    for (Shell shell : display.getShells()) {
      if (!shell.isDisposed() && shell.isVisible() && (shell.getStyle() & SWT.NO_TRIM) == 0) {
        result = shell;
      }
    }
    return result;
  }

  private final class ActiveShellContext implements ActionContext {
    private int busyCount;
    /** The owner whose bound status views show this context's busy jobs, if any. */
    @Nullable
    private final Object owner;

    ActiveShellContext(@Nullable Object owner) {
      this.owner = owner;
    }

    @Override
    public Shell getShell() {
      return findShell();
    }

    @Override
    public boolean isModal() {
      final Shell shell = findShell();
      // True when any of the three SWT modal style bits is set on the shell found; when no shell
      // is found, the context is not modal.
      return shell != null && (shell.getStyle() & (SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL | SWT.SYSTEM_MODAL)) != 0;
    }

    @Override
    public synchronized boolean acquire(@NotNull BusyToken token) {
      // Always succeeds; the count only feeds the guard in release.
      busyCount++;
      if (owner != null) {
        Bindings.setBusy(owner, token.getName(), true);
      }
      return true;
    }

    @Override
    public synchronized void release(@NotNull BusyToken token) {
      // An unmatched release leaves the count at zero and does not clear the busy state.
      if (busyCount > 0) {
        busyCount--;
        if (owner != null) {
          Bindings.setBusy(owner, token.getName(), false);
        }
      }
    }
  }
}
