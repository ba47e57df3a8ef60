/*
 * Decides for one repository whether to start a background garbage collection. cleanupIfNeeded
 * checks the configured interval and the last recorded gc date, opens the repository only long
 * enough to count its loose objects, and starts a RepositoryCleanupTask when that count reaches
 * the threshold. The static runningCleanups map, keyed by repository directory, is shared with
 * that task, which removes its entry after its gc, so calls for that directory start no second
 * task meanwhile.
 */
package norterex;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class CleanupChecker {

  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.database");
  /**
   * Loose-object count at or above which a cleanup task is started: 999 objects leave the
   * repository alone, 1000 trigger a task.
   */
  private static final int looseObjectThreshold = 1000;
  /**
   * Maps a repository directory to its RepositoryCleanupTask; this class reads and writes it only
   * while holding the class lock.
   */
  private static final Map runningCleanups = new HashMap();

  public static void cleanupIfNeeded(final Repository3 pGitRepository, final CommandSetMarker pContext,
                                     final RepositoryRootLocks pExecutor, final MessageHost pMessages,
                                     final NotificationHandle pNotification, final RepositoryOpener pRepositoryOpener,
                                     final GcProvider pGcProvider) {
    if (pGitRepository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (pContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (pExecutor == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (pMessages == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (pNotification == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    if (pRepositoryOpener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    }
    if (pGcProvider == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
    }
    final GcSettings thresholdConfig = pGcProvider.getSettings();
    final int thresholdDays = thresholdConfig.getGcIntervalDays();
    // An interval of zero days disables the check before any repository is opened.
    if (thresholdDays == 0) { // Feature disabled
      return;
    }

    // Check if GC is due
    final GcHistory cleanupState = pGcProvider.getHistory(pGitRepository);
    final Date lastGc = cleanupState.getLastGcDate();
    final Date now = new Date();
    if (lastGc != null) {
      // The 24L keeps the product in long: 30 days give 2,592,000,000 ms, above the int maximum of
      // 2,147,483,647. With a 7-day interval, counting resumes only once now is strictly after the
      // due date.
      final Date dueDate = new Date(lastGc.getTime() + (thresholdDays * 24L * 60 * 60 * 1000));
      if (!now.after(dueDate)) {
        return;
      }
    }

    final File repoDir = pGitRepository.getFile();

    LOG.info("Checking " + repoDir + " for loose objects.");

    int looseObjects;
    // Closed in the finally block on every path, including the early returns below; only the count
    // outlives it.
    final LocalRepository repository = pRepositoryOpener.open(pGitRepository);
    try {
      if (!repository.getRepoOptions().hasFile()) {
        return;
      }
      if (!repository.isBare()) {
        return;
      }

      try {
        final EolConverter gitRepository = repository.getRepository();
        if (gitRepository.isDetached() && gitRepository.isFetching()) {
          LOG.info("Repository " + repoDir + " is in detached fetch state; skipping cleanup.");
          return;
        }
        looseObjects = countLooseObjects(repository);
      } catch (final ProcessException e) {
        LOG.error(e.getMessage(), e);
        return;
      } catch (final NorteRexException e) {
        LOG.error(e.getMessage(), e);
        return;
      }
    } finally {
      repository.close();
    }

    if (looseObjects < looseObjectThreshold) {
      cleanupState.clearLastGc();
      return;
    }

    // The lookup and the put share one lock, so two concurrent calls for the same directory cannot
    // both start a task.
    synchronized (CleanupChecker.class) {
      if (runningCleanups.get(repoDir) != null) {
        return;
      }

      final RepositoryCleanupTask cleanupTask = new RepositoryCleanupTask(pGitRepository,
        pGitRepository.resolveRef(FilePath.ROOT), cleanupState,
        thresholdConfig,
        pContext, pExecutor, pMessages, pNotification,
        runningCleanups);
      runningCleanups.put(repoDir, cleanupTask);
      cleanupTask.start();
    }
  }

  private static int countLooseObjects(final LocalRepository pRepository) throws ProcessException {
    // The LoggingProgressListener routes the command's output lines into the log.
    final int size = pRepository.createCountObjectsCommand().countObjects(new LoggingProgressListener()).getCount();

    return size;
  }

}
