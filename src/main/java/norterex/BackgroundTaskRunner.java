/*
 * Runs work one command at a time on a SerialExecutor and tells registered BackgroundListeners
 * when submitted work begins and ends. submit counts the loader in runningCount, posts a
 * TaskStartedRunnable to the SWT thread, which fires onStarted and sets dirty, and then queues a
 * SubmittedTask. execute queues plain commands without counting them. TaskFinishedRunnable fires
 * onFinished only while runningCount is zero and dirty is set, then clears dirty.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BackgroundTaskRunner implements ChangeQueue, Config2 {
  final ParentWindow settings;
  private final SerialExecutor queue;
  /**
   * Number of loaders counted by submit. It is read and changed under the lock on this runner, and
   * the finish notice is held back while it is above zero.
   */
  int runningCount;
  RunningTask currentTask;
  final Flags delegate;
  private final List listeners = new ArrayList();
  final ProgressMonitor2 host;
  /**
   * Set after onStarted has fired and cleared by the finish check, so onFinished fires once per
   * started run rather than at every idle point.
   */
  boolean dirty;

  public BackgroundTaskRunner(final Flags delegate, final ProgressMonitor2 host, final ParentWindow settings) {
    if(delegate == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if(host == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if(settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else {
      this.delegate = delegate;
      this.host = host;
      this.settings = settings;
      this.queue = new SerialExecutor(new TaskIdleListener(this));
    }
  }

  @Override
  public void execute(final Runnable command) {
    if(command == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // Commands passed here share the serial queue with submitted loaders but do not raise
      // runningCount, so they cause no onStarted notice.
      this.queue.enqueue(command, false, true);
    }
  }

  @Override
  public void submit(final ResultLoader loader) {
    if(loader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      synchronized(this) {
        // The count is raised before the start notice and the task are queued, so a finish check
        // that runs in between still sees pending work.
        ++this.runningCount;
      }

      SwtThreads.runInSwtThread(new TaskStartedRunnable(this));
      this.execute(new SubmittedTask(this, loader));
    }
  }

  public void addListener(final BackgroundListener listener) {
    if(listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.listeners.add(listener);
    }
  }

  public boolean isBusy() {
    return this.queue.isBusy();
  }

  public void cancelCurrent() {
    synchronized(this) {
      // With no current task this does nothing; the check and the cancel happen under the same
      // lock that guards runningCount.
      if(this.currentTask != null) {
        this.currentTask.cancel();
      }

    }
  }

  public void drain() {
    this.queue.drain();
  }

  final void fireStarted() {
    Iterator iterator = this.listeners.iterator();

    while(iterator.hasNext()) {
      BackgroundListener listener = (BackgroundListener)iterator.next();
      listener.onStarted();
    }

  }

  final void fireFinished() {
    Iterator iterator = this.listeners.iterator();

    while(iterator.hasNext()) {
      BackgroundListener listener = (BackgroundListener)iterator.next();
      listener.onFinished();
    }

  }

  static Flags wrapWithDebugProgress(final Flags delegate) {
    // Returns the delegate unchanged unless the config flag commit.debugProgress is true; the flag
    // defaults to false.
    return !ConfigReader.getBoolean("commit.debugProgress", false)?delegate:new DebugProgressFlags(delegate);
  }
}
