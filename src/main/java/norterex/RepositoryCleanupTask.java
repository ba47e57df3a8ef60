/*
 * Notification task that offers and runs a garbage collection for one repository flagged by
 * CleanupChecker. The constructor builds the short notification text from the repository path, and
 * buildDetails writes the longer explanation. run performs the gc, clears the last-gc record and
 * removes the repository's entry from the map shared with CleanupChecker. isApplicable accepts any
 * non-null file.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import java.util.Map;

final class RepositoryCleanupTask extends NotificationTask {

  private final FilePath repoPath;
  private final GcHistory cleanupState;
  private final GcSettings thresholdConfig;
  /**
   * Shared with CleanupChecker and keyed by repository directory; not null-checked.
   */
  private final Map runningCleanups;

  public RepositoryCleanupTask(final RepositoryFileMapper pFile, final FilePath pRepoPath,
                               final GcHistory pCleanupState, final GcSettings pThresholdConfig,
                               final CommandSetMarker pContext, final RepositoryRootLocks pExecutor,
                               final MessageHost pMessages, final NotificationHandle pNotification,
                               final Map pRunningCleanups) {
    // describeCleanup is static because it is evaluated as a super() argument, before any field is
    // assigned.
    super(pFile, pContext, pExecutor, pMessages, pNotification,
          "Clean Up", "repository-git-cleanup", describeCleanup(pRepoPath), "git-cleanup", true);
    if (pRepoPath == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (pCleanupState == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (pThresholdConfig == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    repoPath = pRepoPath;
    cleanupState = pCleanupState;
    thresholdConfig = pThresholdConfig;
    runningCleanups = pRunningCleanups;
  }

  private static String describeCleanup(final FilePath pRepoPath) {
    final StringBuilder details = new StringBuilder();

    details.append("Repository");
    // At the root the text is "Repository needs cleanup."; otherwise the display path is quoted
    // after "at", with spaces turned into non-breaking spaces so that a path such as my repo stays
    // on one line.
    if (!pRepoPath.isRoot()) {
      details.append(" at '");
      details.append(PathUtils.getDisplayPath(pRepoPath).replace(' ', '\u00A0'));
      details.append("'");
    }
    details.append(" needs cleanup.");

    return details.toString();
  }

  @Override
  protected String buildDetails(final RepositoryFileMapper pFile, final MarkdownWriter pDetails) {
    if (pFile == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (pDetails == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    // Uses the same wording as the notification text, but the path is bold, unquoted and keeps
    // ordinary spaces; the return value is the text Clean Up Now.
    pDetails.write("The repository");
    if (!repoPath.isRoot()) {
      pDetails.write(" at ");
      pDetails.setBold(true);
      pDetails.write(PathUtils.getDisplayPath(repoPath));
      pDetails.setBold(false);
    }
    pDetails.write(" contains a significant amount of loose or even unused 'objects'. "
      + "Running a cleanup will reduce disk space and increase performance. "
      + AppInfo.getTitle() + " will try to do so, when it is idle.");

    return "Clean Up Now";
  }

  @Override
  protected boolean isApplicable(final RepositoryFileMapper pFile, final ActionContext pContext) {
    if (pFile == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return true;
  }

  protected void run(final RepositoryFileMapper pFile, final RepositoryOpener pOpener,
                     final OperationReporter pProgress, final ExecutionContext pContext,
                     final Flags pFlags, final CancelToken pCancel) throws ProcessException {
    if (pFile == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (pOpener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (pProgress == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (pContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (pFlags == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    if (pCancel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    }
    // The interval is read again at run time, so setting it to zero after scheduling makes the
    // task do nothing.
    if (thresholdConfig.getGcIntervalDays() == 0) {
      return;
    }

    final LocalRepository repository = pOpener.open(pFile);
    try {
      repository.createGarbageCollectCommand().runGc(false,
        false,
        pProgress.getStatus(),
        pFlags);

      // Reached only after runGc returns. The map entry is removed by pFile.getFile(), and
      // CleanupChecker also keys its entries by the repository's getFile().
      cleanupState.clearLastGc();
      runningCleanups.remove(pFile.getFile());
    } finally {
      repository.close();
    }
  }
}
