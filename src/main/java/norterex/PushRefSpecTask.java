package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

class PushRefSpecTask extends SingleKeyOperation {
  private final RemoteName sourceName;
  private final RemoteName targetName;
  private final boolean force;
  private final boolean tags;

  private PushRefSpecTask(RemoteName sourceName, RemoteName targetName, boolean force, boolean tags, RepositoryFileMapper changeContext) {
    super(changeContext);
    if (changeContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    } else {
      this.sourceName = sourceName;
      this.targetName = targetName;
      this.force = force;
      this.tags = tags;
    }
  }

  @Override
  protected ActionHandler process(@NotNull RepositoryFile entry, @NotNull LocalRepository repository, @NotNull OperationReporter reporter, @NotNull ExecutionContext executionContext, @NotNull Flags commandKind, @NotNull CancelToken commitFilter) throws ProcessException {
    if (entry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (repository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (reporter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else if (executionContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    } else if (commandKind == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    } else if (commitFilter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    } else {
      // The wildcard on both sides maps each tracking branch name one-to-one onto a branch name on
      // the target.
      CgRefSpec refSpec = CgRefSpec.of("refs/remotes/" + this.sourceName.getName() + "/*", "refs/heads/*", false);
      OutputListener monitor = reporter.getStatus();
      PushCommand.printPushReport(repository.createPushCommand().pushWithOptions(this.targetName, Collections.singletonList(refSpec), this.force, this.tags, false, monitor, commandKind), reporter, true);
      (new NotePullRequestService(repository)).syncRepository(this.targetName, monitor);
      return null;
    }
  }

  PushRefSpecTask(RemoteName sourceName, RemoteName targetName, boolean force, boolean tags, RepositoryFileMapper changeContext, PushSelectionHandler handler) {
    this(sourceName, targetName, force, tags, changeContext);
  }
}
