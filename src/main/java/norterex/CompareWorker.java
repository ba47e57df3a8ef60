/*
 * setSources records which sides were loaded and refreshes the action. execute takes the texts and
 * target files on the UI thread, sets running, and starts a daemon thread that writes both sides
 * and then calls finish. finish goes back to the UI thread, clears running and drains the queued
 * tasks. It then reports a failure or clears the dirty flag, and runs the drained tasks. The
 * running flag and the pending list are changed only under this object's lock.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.miratra.core.gui.SwtThreads;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The save action of a file compare view: writes the edited text of each loaded side back through
 * its content source on a background thread. While it runs, the view queues its tasks here; they
 * run in order once the save has finished.
 */
final class CompareWorker extends ActionItem {
  @Nullable
  private final ContentSource leftContent;
  @Nullable
  private final ContentSource rightContent;
  @NotNull
  private final FileCompareView view;
  @NotNull
  private final OptionsVisitor model;
  @NotNull
  private final ActionContext context;

  /**
   * Tasks queued while a save runs; finish drains them in the order they were added.
   */
  private final List<Runnable> pending = new ArrayList<>();

  @Nullable
  private ContentRevision leftRevision;
  @Nullable
  private ContentRevision rightRevision;
  /**
   * True from execute until finish runs on the UI thread.
   */
  private boolean running;

  CompareWorker(@Nullable ContentSource leftContent, @Nullable ContentSource rightContent, @NotNull FileCompareView view, @NotNull OptionsVisitor model, @NotNull ActionContext context) {
    super("Save");
    this.leftContent = leftContent;
    this.rightContent = rightContent;
    this.view = view;
    this.model = model;
    this.context = context;
  }

  /**
   * The revisions the sides were last loaded from; a null side was not loaded and is not written.
   */
  public void setSources(@Nullable ContentRevision leftRevision, @Nullable ContentRevision rightRevision) {
    this.leftRevision = leftRevision;
    this.rightRevision = rightRevision;
    update();
  }

  public synchronized boolean isRunning() {
    return running;
  }

  /**
   * Runs the task in the UI thread once the running save has finished.
   */
  public void enqueue(@NotNull Runnable task) {
    // The check and the add share one lock with the drain in finish. A task is therefore either
    // caught by that drain or posted directly, and never left waiting.
    synchronized (this) {
      if (running) {
        pending.add(task);
        return;
      }
    }
    SwtThreads.runAsync(task);
  }

  @Override
  protected boolean isEnabled() {
    // Enabled only when no save runs and at least one side has both a loaded revision and a
    // content source. For example, a left side loaded without a content source plus an unloaded
    // right side gives false.
    return !isRunning() && (leftRevision != null && leftContent != null || rightRevision != null && rightContent != null);
  }

  @Override
  protected void execute() {
    // Because isEnabled includes !isRunning, this also stops a second save from starting while one
    // runs.
    if (!isEnabled()) {
      return;
    }
    // The texts are read here, in the UI thread; only the writing runs in the background.
    final String leftText = leftRevision != null && leftContent != null ? getText(model.getLeftView()) : null;
    final String rightText = rightRevision != null && rightContent != null ? getText(model.getRightView()) : null;
    // The target files are taken now, before the save thread starts.
    final File leftFile = view.leftSource.getFile();
    final File rightFile = view.rightSource.getFile();
    synchronized (this) {
      running = true;
    }
    // Refreshed after running is set, so the action's state takes the running save into account.
    update();
    final Thread thread = new Thread(() -> {
      IOException failure = null;
      try {
        // If the left write throws, the right side is not written; either way finish runs exactly
        // once.
        write(leftContent, leftFile, leftText);
        write(rightContent, rightFile, rightText);
      }
      catch (IOException ex) {
        failure = ex;
      }
      finish(failure);
    }, "Compare save");
    // A daemon thread, so an unfinished save does not keep the JVM alive at exit.
    thread.setDaemon(true);
    thread.start();
  }

  private void finish(@Nullable IOException failure) {
    SwtThreads.runAsync(() -> {
      final List<Runnable> tasks;
      // Clearing running and copying pending under one lock pairs with enqueue, so every queued
      // task lands in this copy.
      synchronized (this) {
        running = false;
        tasks = new ArrayList<>(pending);
        pending.clear();
      }
      update();
      // The dirty flag is cleared only after success; a failed save leaves the dirty state as it
      // was.
      if (failure != null) {
        Dialogs.showError("Save", "The file could not be saved.", failure.getMessage(), false, context);
      }
      else {
        view.setDirty(false);
      }
      // Queued tasks run after the save result is settled, in the order they were queued.
      for (Runnable task : tasks) {
        task.run();
      }
    });
  }

  private static void write(@Nullable ContentSource content, @Nullable File file, @Nullable String text) throws IOException {
    // A missing content source, target file or text skips that side without error.
    if (content == null || file == null || text == null) {
      return;
    }
    // FileOutputStream truncates the file before the content source writes the text.
    try (OutputStream stream = new FileOutputStream(file)) {
      content.write(stream, () -> text);
    }
  }

  @Nullable
  private static String getText(@Nullable TextView textView) {
    final Control control = textView != null ? textView.getControl() : null;
    // Only a StyledText control yields text. Any other control, or a null view, gives null, and
    // that side is then not written.
    return control instanceof StyledText ? ((StyledText) control).getText() : null;
  }
}
