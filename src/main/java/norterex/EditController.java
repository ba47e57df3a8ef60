/*
 * Follows the one editable side through setTarget, which moves a Modify listener to that side's
 * control and records its content source and file. execute reads the text on the UI thread, marks
 * the controller active and writes on a daemon thread. finish returns to the UI thread, clears
 * active, reports an error or clears the dirty mark, and runs the queued tasks. The active flag
 * and the queue are guarded by the controller's own lock.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.miratra.core.gui.SwtThreads;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The save action of a file compare dialog whose one text side may be edited: edits of that side
 * mark the dialog dirty, and saving writes the side's text back through its content source on a
 * background thread. While a save is active, the dialog queues its tasks here; they run in order
 * once it has finished.
 */
final class EditController extends ActionItem {
  @NotNull
  private final FileCompareDialog dialog;
  @NotNull
  private final ActionContext context;

  private final List<Runnable> pending = new ArrayList<>();
  private final Listener editListener;

  @Nullable
  private ContentSource content;
  @Nullable
  private Control control;
  @Nullable
  private File file;
  private boolean active;

  EditController(@NotNull FileCompareDialog dialog, @NotNull ActionContext context) {
    super("Save");
    this.dialog = dialog;
    this.context = context;
    // Built once, so that setTarget can remove the very listener it added earlier.
    this.editListener = event -> dialog.setDirty(true);
  }

  /**
   * The side that can be edited after a compare: its view and model in the diff panel, its content
   * source and the document it was loaded as; nulls when neither side can be edited. The text is
   * written in the content source's own encoding.
   */
  public void setTarget(@Nullable TextView view, @Nullable TextModel model, @Nullable ContentSource content, @Nullable RevisionBase document) {
    // Removing a listener from a disposed widget throws in SWT, hence the disposal test.
    if (control != null && !control.isDisposed()) {
      control.removeListener(SWT.Modify, editListener);
    }
    this.content = content;
    this.control = view != null ? view.getControl() : null;
    // The file comes from the left source when the view is the diff model's left view, otherwise
    // from the right.
    final CompareSide side = view == dialog.getDiffModel().getLeftView() ? dialog.leftSource : dialog.rightSource;
    this.file = view != null ? side.getFile() : null;
    if (control != null && !control.isDisposed()) {
      control.addListener(SWT.Modify, editListener);
    }
    update();
  }

  /**
   * Whether a save is running.
   */
  public synchronized boolean isActive() {
    return active;
  }

  public boolean isClosed() {
    return dialog.isClosed();
  }

  /**
   * Runs the task in the UI thread once the running save has finished.
   */
  public void runLater(@NotNull Runnable task) {
    // The test and the add share the lock with the drain in finish, so a task is either queued
    // before the drain or run directly.
    synchronized (this) {
      if (active) {
        pending.add(task);
        return;
      }
    }
    SwtThreads.runAsync(task);
  }

  @Override
  protected boolean isEnabled() {
    return !isActive() && !isClosed() && content != null && file != null;
  }

  @Override
  protected void execute() {
    // Guards against calls that arrive while the action is disabled, such as a second save during
    // the first.
    if (!isEnabled()) {
      return;
    }
    // The text is read here, in the UI thread; only the writing runs in the background.
    final ContentSource source = content;
    // Locals fix the target, so a setTarget during the save does not change what is written.
    final File target = file;
    final String text = control instanceof StyledText ? ((StyledText) control).getText() : null;
    synchronized (this) {
      active = true;
    }
    update();
    final Thread thread = new Thread(() -> {
      IOException failure = null;
      try {
        write(source, target, text);
      }
      catch (IOException ex) {
        failure = ex;
      }
      finish(failure);
    }, "Compare save");
    // A daemon thread does not keep the JVM alive at exit.
    thread.setDaemon(true);
    thread.start();
  }

  private void finish(@Nullable IOException failure) {
    SwtThreads.runAsync(() -> {
      final List<Runnable> tasks;
      synchronized (this) {
        active = false;
        // Copied under the lock and run outside it, so a task that calls runLater sees active as
        // false and is not queued again.
        tasks = new ArrayList<>(pending);
        pending.clear();
      }
      update();
      if (failure != null) {
        Dialogs.showError("Save", "The file could not be saved.", failure.getMessage(), false, context);
      }
      else if (!isClosed()) {
        dialog.setDirty(false);
      }
      for (Runnable task : tasks) {
        task.run();
      }
    });
  }

  private static void write(@NotNull ContentSource source, @NotNull File file, @Nullable String text) throws IOException {
    // Null text, from a control that isn't a StyledText, opens no file and writes nothing.
    if (text == null) {
      return;
    }
    try (OutputStream stream = new FileOutputStream(file)) {
      source.write(stream, () -> text);
    }
  }
}
