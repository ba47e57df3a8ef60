/*
 * Lists the open windows by walking the display's shells and keeping each one whose data is a
 * TaskOwner that hasn't closed. The walk always runs through SwtThreads.callInSwtThread, because
 * SWT answers Display.getCurrent only on the display thread. getTasks and getOwners are other
 * names for getItems, and each call builds a new list.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.miratra.core.gui.SwtThreads;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The windows that are open on the display: each top-level shell that a TaskOwner built carries it
 * as its data. Read on the display thread; other threads wait for the answer there.
 */
public final class WindowList implements WindowRegistry {

  /**
   * The open windows, in the display's order of their shells; closed ones are left out.
   */
  @NotNull
  public Collection<TaskOwner> getItems() {
    // The cast narrows the result of callInSwtThread; collect always returns an ArrayList of
    // TaskOwner, so the cast holds and the caller gets its own list.
    @SuppressWarnings("unchecked")
    final Collection<TaskOwner> items = (Collection<TaskOwner>) SwtThreads.callInSwtThread(this::collect);
    return items;
  }

  /**
   * The open windows, as the tasks that the application runs.
   */
  @NotNull
  public Collection<TaskOwner> getTasks() {
    return getItems();
  }

  @NotNull
  @Override
  public Collection<TaskOwner> getOwners() {
    return getItems();
  }

  @NotNull
  private Collection<TaskOwner> collect() {
    final List<TaskOwner> owners = new ArrayList<TaskOwner>();
    // Off the display thread getCurrent is null, and a disposed display has no shells to read;
    // both cases give an empty list rather than an error.
    final Display display = Display.getCurrent();
    if (display == null || display.isDisposed()) {
      return owners;
    }
    for (Shell shell : display.getShells()) {
      // A disposed shell is skipped before getData, which SWT refuses on disposed widgets; shells
      // carrying other data, or none, fail the instanceof test.
      final Object data = shell.isDisposed() ? null : shell.getData();
      if (data instanceof TaskOwner && !((TaskOwner) data).isClosed()) {
        owners.add((TaskOwner) data);
      }
    }
    return owners;
  }
}
