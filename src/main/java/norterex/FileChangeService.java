/*
 * Several threads share the pending events and the two registration maps, which is why every
 * access to them holds the service's lock. register records the listener with the registry and
 * stores its own monitor listener, then schedules the watch on the runner. unregister undoes these
 * in the same order. Monitor events and dispatched events build up until getBatch takes a copy,
 * clears them, and hands the copy to the registry. Warnings about failed watches go through
 * warn(), which publishes at most one notification for the life of the service.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.MarkdownWriter;

/**
 * Watches files for their listeners through the application's file monitor and hands their
 * changes out in batches: the monitor's events, each once however many watches report it, and
 * those dispatched directly, are collected until the next batch is taken. Each registration
 * watches with its own monitor listener, so that ending one leaves the others' watches on the
 * same directory standing. Watches start on the background runner; when the monitor can't
 * watch a file while the background scan relies on it, the user is told once, with the help page
 * that explains the monitor's limits.
 */
public final class FileChangeService implements FileChangeRegistrar, FileEventListener {
  private static final Logger2 LOG = LoggerFactory.getLogger("sc.file.change");

  private final ChangeRegistry registry;
  private final FileMonitor monitor;
  private final String helpUrl;
  private final MessageHost messages;
  private final RefreshGate settings;
  private final Config2 runner;
  /**
   * Events in arrival order. Both monitor events and dispatched events go here.
   */
  private final List<FileChangeEvent> pendingEvents = new ArrayList<FileChangeEvent>();
  /**
   * Sequences of the monitor events in pendingEvents. A repeated sequence is dropped until the
   * next batch clears this set.
   */
  private final Set<Long> pendingSequences = new HashSet<Long>();
  private final Map<FileChangesListener, File> watchedFiles = new HashMap<FileChangesListener, File>();
  /**
   * Keeps the exact listener object handed to watch, so that unwatch later receives the same one.
   */
  private final Map<FileChangesListener, FileEventListener> monitorListeners = new HashMap<FileChangesListener, FileEventListener>();
  /**
   * Set once and never reset, so the notification shows at most once. It is guarded by the service
   * lock.
   */
  private boolean warned;

  public FileChangeService(@NotNull ChangeRegistry registry, @NotNull FileMonitor monitor, @NotNull String helpUrl,
                           @NotNull MessageHost messages, @NotNull RefreshGate settings, @NotNull Config2 runner) {
    this.registry = registry;
    this.monitor = monitor;
    this.helpUrl = helpUrl;
    this.messages = messages;
    this.settings = settings;
    this.runner = runner;
  }

  @Override
  public void register(final FileChangesListener listener, final File file, final WatchOptions options) {
    registry.addListener(listener, file);
    // A fresh listener per registration, which forwards to the shared onFileEvent.
    final FileEventListener monitorListener = this::onFileEvent;
    synchronized (this) {
      watchedFiles.put(listener, file);
      monitorListeners.put(listener, monitorListener);
    }
    // Watching can throw and can take time, so it runs on the runner rather than on the caller's
    // thread.
    runner.execute(() -> watch(file, options, monitorListener));
  }

  @Override
  public void unregister(FileChangesListener listener) {
    registry.removeListener(listener);
    final File file;
    final FileEventListener monitorListener;
    synchronized (this) {
      file = watchedFiles.remove(listener);
      monitorListener = monitorListeners.remove(listener);
    }
    // A listener that was never registered, or was unregistered twice, finds both entries null,
    // and nothing is scheduled.
    if (file != null && monitorListener != null) {
      runner.execute(() -> {
        try {
          monitor.unwatch(file, monitorListener);
        }
        catch (IOException e) {
          LOG.error("Can't stop watching " + file, e);
        }
      });
    }
  }

  @Override
  public synchronized void onFileEvent(FileEvent event) {
    // add returns false for a sequence already pending. If two registrations on one directory both
    // report sequence 7, only the first event is kept.
    if (pendingSequences.add(event.getSequence())) {
      pendingEvents.add(new FileChangeEvent(event.getFile(), event.getKind(), event.getTimestamp(), event.getSequence()));
    }
  }

  @Override
  public synchronized void dispatch(Collection events) {
    // No check against pendingSequences here. The cast throws ClassCastException for a foreign
    // element, and the elements before it stay added.
    for (Object event : events) {
      pendingEvents.add((FileChangeEvent) event);
    }
  }

  /**
   * The changes collected since the last batch, for the listeners whose files they touch.
   */
  @Override
  public ChangeBatch getBatch() {
    final List<FileChangeEvent> events;
    synchronized (this) {
      // Copy and clear under the lock, so an event that arrives meanwhile goes to the next batch
      // and is never lost. The registry is called outside the lock.
      events = new ArrayList<FileChangeEvent>(pendingEvents);
      pendingEvents.clear();
      pendingSequences.clear();
    }
    return registry.createBatch(events, false);
  }

  /**
   * A monitor without a backend watches nothing by choice; one that fails to watch is reported.
   */
  private void watch(File file, WatchOptions options, FileEventListener monitorListener) {
    try {
      // Returns without a warning when the watch succeeds, or when the monitor is inactive and so
      // watches nothing by design.
      if (monitor.watch(file, options, monitorListener) || !monitor.isActive()) {
        return;
      }
      LOG.warn("Can't watch " + file);
    }
    catch (IOException e) {
      LOG.warn("Can't watch " + file, e); // the notification below tells of it, not the Internal Error dialog
    }
    warn();
  }

  private void warn() {
    synchronized (this) {
      // While refresh is not allowed, warned stays false, so a failure after refresh is allowed
      // again can still warn.
      if (warned || !settings.isRefreshAllowed()) {
        return;
      }
      warned = true;
    }
    // Published outside the lock, after the flag is set, so concurrent failures produce a single
    // notification.
    messages.publish(new MonitorFailedNotification(helpUrl));
  }

  /**
   * Tells that changes in some working trees are not noticed by themselves, with the help page.
   */
  private static final class MonitorFailedNotification extends Notification {
    private final String helpUrl;

    MonitorFailedNotification(String helpUrl) {
      super("filemonitor", null, "The file monitor can't watch all working trees.", NotificationKind.WARNING, null, false);
      this.helpUrl = helpUrl;
    }

    @Override
    public void createView(MarkdownWriter writer) {
      writer.write("Changes in some working trees are not noticed by themselves; refresh them to see their changes.");
      writer.newLines(2);
      writer.writeLink("How to configure the file monitor", helpUrl);
    }
  }
}
