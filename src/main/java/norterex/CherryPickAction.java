/*
 * Rewrite operation that replays commits and gives one target commit a new message. collectCommits
 * first checks that the target is reachable. It then returns a pair holding a one-element set with
 * the target's commit id and Boolean.TRUE. rewriteCommits walks the commit list and picks each
 * commit. For the target it also calls pickNew with the new message, and it returns the id that
 * finish gives for that commit. The public execute runs the base execute and then the afterAction.
 */
package norterex;

import java.util.Collections;
import java.util.List;

/**
 * Extends RewriteOperation, final
 * Used by EditMessageHelper.createEditor.
 */
final class CherryPickAction extends RewriteOperation {

  /**
   * RevisionId
   * The id of the commit that gets the new message.
   */
  private final RevisionId commit;

  /**
   * String
   */
  private final String message;

  /**
   * Runnable
   */
  private final Runnable afterAction;

  /**
   * Creates action that cherry picks the commits and gives the commit with passed id
   * the passed message.
   *
   * @param commit       id of the commit that gets the new message
   * @param currentTitle the new message
   * @param afterAction  action to perform on finish execution
   */
  public CherryPickAction(/*NotNull*/HgRepository repository, /*NotNull*/RevisionId commit, /*NotNull*/String currentTitle,
                          AbstractOutgoingPanel panel, /*NotNull*/Runnable afterAction) {
    super(repository, panel);
    if (repository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (commit == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (currentTitle == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (panel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (afterAction == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    // Compared with equals against each id in rewriteCommits to find the commit whose message
    // changes.
    this.commit = commit;
    this.message = currentTitle;
    this.afterAction = afterAction;
  }

  @Override
  protected Pair collectCommits(/*NotNull*/Repository5 repository) throws ProcessException {
    if (repository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Reachability is checked before the id is resolved to a revision number and revision.
    checkReachable(repository, this.commit);

    // The id is turned into a revision number, then a revision, then that revision's commit id;
    // the singleton set holds only that id.
    Pair pair = new Pair(new Pair
      (Collections.singleton(repository.getRevision(repository.getRevisionNumber(this.commit))
	  .getCommitId()), Boolean.TRUE), null);
    if (pair == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return pair;
  }

  @Override
  protected RevisionId rewriteCommits(/*NotNull*/List list, /*NotNull*/CommitPicker commitPicker, Object object, /*NotNull*/HgSession session, /*NotNull*/OutputListener newCommit, /*NotNull*/Flags constants) throws ProcessException {
    if (list == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (commitPicker == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (session == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (newCommit == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    if (constants == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    }
    // Stays null if no id in the list equals the target, and null is then returned.
    RevisionId result = null;
    // Commits are handled in list order; the iterator gets the same flags object that receives the
    // status text below.
    for (ProgressIterator iterator = new ProgressIterator(list, constants); iterator.hasNext(); ) {
      RevisionId commitId = (RevisionId) iterator.next();
      // Each commit gets its own status line with its shortened id before it is picked.
      constants.setStatus(Messages.get("Cherry picking " +
		  ShaShortener.shorten(commitId)));
      // Trace for list [a, b, c] with target b: a is picked and finished; b is picked, gets
      // pickNew with the message and is finished, keeping its result; c is picked and finished.
      // The method returns b's result.
      commitPicker.pick(commitId, newCommit);
      if (commitId.equals(this.commit)) {
        commitPicker.pickNew(this.message, newCommit);
        result = commitPicker.finish(newCommit);
      } else {
        commitPicker.finish(newCommit);
      }
    }
    return result;
  }

  public ActionHandler execute(/*NotNull*/HgSessionFactory sessionFactory, /*NotNull*/OperationReporter progressReporter, /*NotNull*/ExecutionContext context, /*NotNull*/Flags constants, /*NotNull*/CancelToken cancelToken) throws ProcessException {
    if (sessionFactory == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (progressReporter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (constants == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (cancelToken == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    // afterAction runs only if the base execute returns normally; a ProcessException from it skips
    // the runnable.
    ActionHandler handler = super.execute(sessionFactory, progressReporter, context, constants, cancelToken);
    this.afterAction.run();
    return handler;
  }

  @Override
  public ActionHandler execute(Object object, OperationReporter progressReporter, ExecutionContext context, Flags constants, CancelToken cancelToken) throws ProcessException {
    // The generic overload casts its first argument to HgSessionFactory, so any other type throws
    // ClassCastException.
    return execute((HgSessionFactory) object, progressReporter, context, constants, cancelToken);
  }
}
