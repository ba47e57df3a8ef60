/*
 * Repository operation that clears one branch's upstream. process checks every argument, logs the
 * reset and calls RepositoryConfig2.setUpstream with null as the tracked branch. It then reports a
 * change on the file to the completion tracker with the default detail and returns no handler.
 */
package norterex;

/**
 * Operation to stop tracking.
 */
final class StopTrackingOperation extends SingleKeyOperation {
  // ===========================================================  Fields

  private final RefName branch;

  // ===========================================================  Constructors

  public StopTrackingOperation(final RepositoryFileMapper context, final RefName branch) {
    super(context);
    this.branch = branch;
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
    log.info("Reset tracking for " + fc + " branch " + this.branch);
    // Passing null as the tracked branch is what removes the setting; the write happens before the
    // change is reported.
    RepositoryConfig2.setUpstream(
        this.branch,
        null,
        statusConfigReader.getStatus(),
        repository);
    completionTracker.onChange(
        fc,
        Detail.DEFAULT,
        false);
    // No follow-up handler is returned.
    return null;
  }
}
