/*
 * Hands out repositories with one holder per location, a priority queue per location, and a record
 * of where each open repository was acquired. acquire queues a LockRequest on the location's
 * FileLock and waits until no owner holds it and no other queued request has a smaller priority
 * number. It then creates the repository. close calls closeRepository, frees the lock and wakes
 * waiters. Nested monitors are taken map first, then FileLock. closeAll closes everything still
 * open and marks it disposed.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class RepositoryPool implements LockingRepositoryProvider {

  /**
   * Read once when the class loads. When on, each request, grant and release is logged with an
   * Exception so the caller's stack appears.
   */
  private static final boolean debug = ConfigReader.getBoolean("repository.pool.debug", false);

  private static final Logger2 log = LoggerFactory.getLogger("norterex.repository.pool");

  /**
   * Keyed by repository location; an entry exists while the location is held or has queued
   * requests.
   */
  private final Map<File, FileLock> locks = new HashMap<>();
  /**
   * Maps each open repository to a Throwable created at acquire time, whose stack trace records
   * the acquiring caller. The key set is also what closeAll closes.
   */
  private final Map<RepositoryEntry2, Throwable> openTraces = new HashMap<>();

  /**
   * Null until the first closeAll. Afterwards it holds every repository that closeAll closed, and
   * it is never reset.
   */
  private Set<RepositoryEntry2> disposed;

  protected abstract RepositoryEntry2 createRepository(File location);

  protected abstract void closeRepository(RepositoryEntry2 repo);

  @Override
  public final RepositoryEntry2 acquire(File location, int priority) {
    // Priorities are non-negative, and a smaller number ranks higher; open uses 0, the highest.
    Preconditions.checkTrue(priority >= 0);

    LockRequest request = new LockRequest(Thread.currentThread().getName(), priority);
    FileLock lock;

    synchronized (locks) {
      lock = locks.get(location);
      if (lock == null) {
        lock = new FileLock();
        locks.put(location, lock);
      }

      // Embed request to lock to ensure lock is not disposed
      // when all users release it, but we are in the locks synchronized
      // block here.
      synchronized (lock) {
        lock.requests.add(request);
      }
    }

    synchronized (lock) {
      if (debug) {
        log.info("REQUEST: " + location + " (" + lock.requests + ")", new Exception());
      }

      //noinspection ConstantConditions
      while (true) {
        boolean notify = false;

        if (lock.owner != null) {
          notify = true;
        }
        else {
          // To do FIFO scheduling, insert a general check for fairness
          // here

          for (LockRequest r : lock.requests) {
            // Equal priorities do not block each other, so among equals the first thread to
            // re-check after a release wins. For example, with no owner and queued requests of
            // priority 2 and 0, the 2 waits and the 0 proceeds.
            if (r != request && r.priority < priority) {
              notify = true;
              break;
            }
          }
        }

        if (notify) {
          // close and the failure path below call notifyAll on this lock, which sends each waiter
          // through the loop again.
          ThreadUtil.waitOn(lock);
        }
        else {
          break;
        }
      }

      // The request leaves the queue as it becomes owner, so the queue holds only requests not yet
      // granted.
      Preconditions.checkTrue(lock.requests.remove(request));
      lock.owner = request;

      if (debug) {
        log.info("LOCK: " + location + " (" + lock.requests + ")", new Exception());
      }
    }

    RepositoryEntry2 repo;
    try {
      repo = createRepository(location);
    }
    catch (RuntimeException | Error e) {
      synchronized (locks) {
        synchronized (lock) {
          lock.owner = null;
          if (lock.requests.isEmpty()) {
            locks.remove(location);
          }
          lock.notifyAll();
        }
      }
      throw e;
    }

    synchronized (locks) {
      openTraces.put(repo, new Throwable());
    }

    return repo;
  }

  @Override
  public final void close(RepositoryEntry2 repo) {
    File location = repo.getLocation();
    // The repository is closed before the lock is released and outside any monitor, so the next
    // waiter gets the location only after the close finishes.
    closeRepository(repo);

    synchronized (locks) {
      FileLock lock = locks.get(location);
      if (lock == null) {
        // Closing without a held lock is an error until closeAll has run once.
        if (disposed == null) {
          // closeAll was never called

          throw new ConfigurationException();
        }
        else {
          // Below assertion might fail when closeRepository was
          // called for the repository but acquire was not. That
          // means we simply cannot detect such improper closing
          // for disposed repositories.

          Preconditions.checkTrue(disposed.contains(repo) || openTraces.containsKey(repo));
          return;
        }
      }

      synchronized (lock) {
        lock.owner = null;
        // The map entry is kept while requests are queued, so waiting threads keep using the same
        // FileLock.
        if (lock.requests.isEmpty()) {
          locks.remove(location);
        }
        lock.notifyAll();

        openTraces.remove(repo);

        if (debug) {
          log.info("DISPOSE: " + location + " (" + lock.requests + ")", new Exception());
        }
      }
    }
  }

  @Override
  public final RepositoryEntry2 open(File location) {
    return acquire(location, 0);
  }

  /**
   * Returns the thread name of the first queued request whose priority number is smaller than the
   * current owner's, that is, a waiter that outranks the holder. Returns null when no waiter does.
   * The holder itself is never reported.
   */
  @Override
  public final String getLockOwner(RepositoryEntry2 repo) {
    File location = repo.getLocation();

    synchronized (locks) {
      FileLock lock = locks.get(location);
      if (lock == null) {
        if (disposed == null) {
          // closeAll was never called

          throw new ConfigurationException();
        }
        else {
          // Below assertion might fail when closeRepository was
          // called for the repository but acquire was not. That
          // means we simply cannot detect such improper closing
          // for disposed repositories.

          Preconditions.checkTrue(disposed.contains(repo) || openTraces.containsKey(repo));
          return null;
        }
      }

      // The location must currently be held; an unowned lock fails this check.
      Preconditions.notNull(lock.owner);

      synchronized (lock) {
        int priority = lock.owner.priority;

        for (LockRequest r : lock.requests) {
          if (r.priority < priority) {
            return r.threadName;
          }
        }
      }
    }

    return null;
  }

  public final void logOpenRepositories() {
    Logger2 l = LoggerFactory.getLogger("norterex.repository.pool");

    synchronized (locks) {
      if (openTraces.isEmpty()) {
        l.info("There are no repositories open.");
      }
      else {
        // Sorted by absolute path, and each log line carries the acquire-time trace.
        List<RepositoryEntry2> repos = new ArrayList<>(openTraces.keySet());
        Collections.sort(repos, new RepositoryPathComparator(this));

        l.info("The following " + repos.size() + " repositories are open:");
        for (RepositoryEntry2 repo : repos) {
          //noinspection ThrowableResultOfMethodCallIgnored
          l.info(" " + repo.getLocation().getAbsolutePath(), openTraces.get(repo));
        }
      }
    }
  }

  public final void closeAll() {
    synchronized (locks) {
      if (disposed == null) {
        disposed = new HashSet<>();
      }

      // Iterates over a copy because close removes each repository from openTraces; close
      // re-enters the locks monitor that is already held here.
      for (RepositoryEntry2 repo : new HashSet<>(openTraces.keySet())) {
        close(repo);
        disposed.add(repo);
      }

      openTraces.clear();
      locks.clear();
    }
  }
}
