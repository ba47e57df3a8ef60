/*
 * Builds the blame annotation panel and supplies the actions offered on an annotated line. The
 * constructor passes its arguments to AnnotateFrame, checks the required ones, keeps the
 * ContextServices provider and then calls initialize(). createView wires an OperationSuite to that
 * provider's commit store. createContextAction and createSimpleAction each turn the revision
 * behind a selected line into a job: BlameLoadJob for showing changes, BlameShowJob for opening
 * the log. Either returns null when the line has no revision, so no action is offered for it.
 */
package norterex;

/**
 * A panel that shows the blame annotations.
 */
public final class BlameAnnotateView extends AnnotateFrame {
  /**
   * Read by createView and by the BlameLoadJob and BlameShowJob instances this view creates, which
   * reach it through their owner field for the commit store, the compare view provider and
   * BlameRunner.run.
   */
  final ContextServices provider;

  public BlameAnnotateView(final RepositoryFile file,
                           final ResultHandler resultHandler,
                           final Structure model,
                           final String name,
                           final ContextServices provider,
                           final String message) {
    // The superclass constructor receives every argument, plus the fixed flag true, before any of
    // the checks below run.
    super(file, resultHandler, model, name, provider, message, true);
    if (file == null) {
      // The number in each message is the zero-based position of the parameter: 0 file, 1
      // resultHandler, 4 provider, 5 message.
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (resultHandler == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (provider == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    if (message == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    }
    // Stored before initialize() is called, so any member that reads this.provider from then on
    // finds it set.
    this.provider = provider;

    initialize();
  }

  @Override
  protected RepositoryPanel createView(
      final CommandMenus context,
      final StubCommand changeEvent,
      final AnnotateTable viewHost,
      final AnnotateTable previousPart,
      final ViewSettings optionBase,
      final ViewDescriptor options,
      final AnnotateToolBar logCallbacks,
      final BackgroundTaskRunner taskRunner,
      final ResultHandler resultHandler,
      final ChangeQueue changeQueue,
      final ActionContext actionContext) {
    // Positions 0, 1, 2, 4, 5, 6, 8, 9 and 10 are checked here; previousPart (position 3) is
    // checked by Preconditions.checkNotNull when it is passed on below.
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (changeEvent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (viewHost == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (optionBase == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    if (options == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    }
    if (logCallbacks == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
    }
    if (resultHandler == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
    }
    if (changeQueue == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "9"));
    }
    if (actionContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "10"));
    }
    // The suite receives this view and its provider, most of the arguments, and a new
    // LocalRepositoryLoader over the provider's commit store with the flag false and the given
    // actionContext.
    final OperationSuite window = new OperationSuite(
        this,
        this.provider,
        context,
        resultHandler,
        changeEvent,
        viewHost,
        Preconditions.checkNotNull(previousPart),
        optionBase,
        actionContext,
        options,
        logCallbacks,
        changeQueue,
        new LocalRepositoryLoader(this.provider.getCommitStore(), false, actionContext));
    return window;
  }

  @Override
  protected ActionItem createContextAction(
      final RepositoryFile fc,
      final AnnotateLine revisionSelection,
      final StubCommand changeList,
      final BackgroundTaskRunner progressView) {
    if (fc == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (revisionSelection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (changeList == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (progressView == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    final Revision selectedRevision = (Revision) revisionSelection.getPrimaryRevision();
    // The line's primary revision is preferred, and its plain revision is the fallback when there
    // is no primary one.
    final Revision revision = selectedRevision != null ? selectedRevision : (Revision) revisionSelection.getRevision();
    // A line with neither revision yields null, so no show-changes action is built for it.
    if (revision == null) {
      return null;
    }

    // The job is named by HistoryStrings.getShowChangesName() and uses the chosen revision
    // together with the file, the change list and the background task runner.
    return new BlameLoadJob(this, HistoryStrings.getShowChangesName(), changeList, revision, fc, progressView);
  }

  @Override
  protected ActionItem createSimpleAction(final RepositoryFile file, final AnnotateLine lineSelection) {
    if (file == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (lineSelection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    // Unlike createContextAction, only the line's plain revision is consulted here; the primary
    // revision is not.
    final Revision revision = (Revision) lineSelection.getRevision();
    if (revision == null) {
      return null;
    }

    // The job is named by HistoryStrings.getOpenLogName() and opens the log for this revision of
    // the file.
    return new BlameShowJob(this, HistoryStrings.getOpenLogName(), revision, file);
  }
}
