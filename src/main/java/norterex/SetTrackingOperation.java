/*
 * Repository operation that records one branch's upstream. process checks every argument, logs the
 * change and calls RepositoryConfig2.setUpstream with the branch, its tracked branch, the
 * reporter's status and the repository. It then reports a change on the file to the completion
 * tracker and returns no handler.
 */
package norterex;

/**
 * Operation to configure tracking.
 */
final class SetTrackingOperation extends SingleKeyOperation {
  // ===========================================================  Fields

  private final RefName branch;
  /**
   * May be any branch; SetTrackingAction passes the ref of its localBranch argument here.
   */
  private final RefName trackedBranch;

  // ===========================================================  Constructors

  public SetTrackingOperation(
      final RepositoryFileMapper context,
      final RefName branch,
      final RefName trackedBranch) {
    super(context);
    this.branch = branch;
    this.trackedBranch = trackedBranch;
  }

  // ===========================================================  Business Methods

  @Override
  protected ActionHandler process(
      final RepositoryFile fc,
      final LocalRepository repository,
      final OperationReporter statusConfigReader,
      final ExecutionContext completionTracker,
      final Flags flags,
      final CancelToken cancelToken) throws ProcessException {
    if (fc == null) {
      // The number is the zero-based parameter position; all six parameters are checked before
      // anything is written.
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (repository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (statusConfigReader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (completionTracker == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (flags == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    if (cancelToken == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    }
    log.info("Set tracking branch for " + fc + " branch " + this.branch + " to " + this.trackedBranch);
    // The upstream is written before the change is reported, so anything reacting to onChange sees
    // the new configuration.
    RepositoryConfig2.setUpstream(
        this.branch,
        this.trackedBranch,
        statusConfigReader.getStatus(),
        repository);
    // The file is reported with the default detail and the flag false.
    completionTracker.onChange(
        fc,
        Detail.DEFAULT,
        false);
    // No follow-up handler is returned.
    return null;
  }
}
