/*
 * Single-consumer command queue. enqueue adds an entry under the instance lock and starts a daemon
 * worker only when none is running. The worker takes entries from the front, reporting start and
 * end for flagged commands. When it finds the deque empty it clears running, wakes drain waiters
 * and reports idle. enqueue, isBusy, drain and the worker all share the running flag, guarded by
 * this object's monitor.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.jetbrains.annotations.NotNull;

/**
 * Runs queued commands one after another on a background thread of its own, and tells its
 * listener when each command starts and ends and when the queue has run empty.
 */
final class SerialExecutor {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.queue");

  private final QueueListener listener;
  private final Deque<Entry> pending = new ArrayDeque<Entry>();
  /**
   * True from the enqueue that starts a worker until that worker finds the deque empty.
   */
  private boolean running;

  SerialExecutor(@NotNull QueueListener listener) {
    this.listener = listener;
  }

  /**
   * @param first  run the command before those already waiting.
   * @param notify tell the listener when the command starts and ends.
   */
  public void enqueue(@NotNull Runnable command, boolean first, boolean notify) {
    synchronized (this) {
      final Entry entry = new Entry(command, notify);
      // For example, with A running and B waiting, enqueue(C, true, ...) makes C run before B.
      if (first) {
        pending.addFirst(entry);
      } else {
        pending.addLast(entry);
      }
      // A live worker will reach the new entry, so no second thread is started.
      if (running) {
        return;
      }
      running = true;
    }
    // Started outside the lock, so enqueue doesn't hold the monitor while the thread launches. As
    // a daemon thread it doesn't keep the JVM alive.
    final Thread worker = new Thread(this::runAll, "Serial queue");
    worker.setDaemon(true);
    worker.start();
  }

  /**
   * True while the queue is idle: no command runs or waits (the repository pages close at once
   * then, and ask first while work runs).
   */
  public synchronized boolean isBusy() {
    return !running;
  }

  /**
   * Waits until every queued command has run.
   */
  public synchronized void drain() {
    while (running) {
      try {
        wait();
      } catch (InterruptedException e) {
        // Interruption ends the wait early, possibly with commands still queued. The interrupt
        // flag is restored for the caller.
        Thread.currentThread().interrupt();
        return;
      }
    }
  }

  private void runAll() {
    while (true) {
      final Entry entry;
      synchronized (this) {
        entry = pending.pollFirst();
        if (entry == null) {
          running = false;
          notifyAll();
          break;
        }
      }
      run(entry);
    }
    // Reported after running was cleared and the lock released.
    listener.onIdle();
  }

  private void run(@NotNull Entry entry) {
    if (entry.notify) {
      listener.onStart(entry.command);
    }
    try {
      entry.command.run();
    } catch (RuntimeException e) {
      // A failing command is logged and the worker moves on to the next entry; onEnd still fires
      // through the finally block.
      LOG.error("Queued command failed", e);
    } finally {
      if (entry.notify) {
        listener.onEnd(entry.command);
      }
    }
  }

  private static final class Entry {
    final Runnable command;
    final boolean notify;

    Entry(@NotNull Runnable command, boolean notify) {
      this.command = command;
      this.notify = notify;
    }
  }
}
