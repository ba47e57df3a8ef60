/*
 * Static helpers for rebasing. checkRebasable returns null when a branch may be rebased onto a
 * target, and otherwise a message for the user. startRebase checks applicability, shows a
 * confirmation built from confirmMessage and summaryMessage, and hands RebaseToCommitJob to the
 * dialog. rebaseTitle builds the title that this job registers under.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RebaseUtils {
  /**
   * localChanges may be null, which skips the tracking check. A refusal reaches the caller as a
   * message string rather than as an exception.
   */
  public static String checkRebasable(RefName branchToRebase, RefName target, LocalRepository exporter, LocalChangesState localChanges, CancelToken cancelToken) throws ProcessException {
    if(branchToRebase == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    if(target == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

    if(exporter == null)
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");

    if(cancelToken == null)
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");

    final LocalRepository2 repo = exporter.getValidRepository();

    final MergeBaseWalker walker = new MergeBaseWalker(repo);

    final List mergeBases = new ArrayList();

    // The branch commit is added green and the target red. Any merge base found with more than one
    // parent refuses the rebase, and the message names the branch.
    walker.addGreen(repo.requireCommit(branchToRebase));
    walker.addRed(repo.requireCommit(target));
    walker.walk(mergeBases, null, null, cancelToken);

    for(Iterator iterator = mergeBases.iterator(); iterator.hasNext();) {
      final RevisionId mergeBase = (RevisionId)iterator.next();

      if(repo.getCommit(mergeBase).getParents().size() > 1)
        return "\'" + branchToRebase.getBranchName() + "\' contains a merge commit which can\'t be rebased.";
    }

    // The tracking check runs only when local changes were supplied and there are none.
    if(localChanges != null && !localChanges.hasLocalChanges()) {
      final RepositoryConfig2 config = RepositoryConfig2.load(repo, exporter.getPathProvider());

      final RefPair trackedBranch = config.findAnyBranch(branchToRebase);

      RefName destination = (trackedBranch != null? trackedBranch.getDestination() : null);

      // Order matters here. If hasMergeBase(destination, target) holds, the rebase is allowed.
      // Otherwise the force-push message is returned only when hasMergeBase(target, destination)
      // also fails. A branch with no tracked destination falls through to null.
      if(destination != null) {
        if(MergeBaseWalker.hasMergeBase(destination, target, repo, cancelToken))
          return null;

        if(!MergeBaseWalker.hasMergeBase(target, destination, repo, cancelToken)) {
          return "\'" + branchToRebase.getBranchName() + "\' is tracking a remote branch.\n"
              + "After rebasing, commits would need to be force-pushed.\n"
              + "If you actually want to do that, select the option \'" + PushTexts.getAllowModifyingLabel() + "\' in the Preferences.";
        }
      }
    }

    return null;

  }

  public static void startRebase(TextPair target, BranchContext branchContext, RepositoryState4 callback, AppliedContext context) {
    if(target == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    if(branchContext == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

    if(callback == null)
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");

    if(context == null)
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");

    // A true result from isOperationApplicable ends here, and no dialog is shown.
    if(OperationApplicability.isOperationApplicable(branchContext, RebaseTexts.getName(), true, callback, context))
      return;

    final ActionContext actionContext = context.getActionContext();

    final ConfirmDialog cd = new ConfirmDialog("Rebase HEAD to Selected Commit", confirmMessage(branchContext.getHead(), target),
                                               summaryMessage(branchContext.getHead(), target), "Rebase HEAD to", false, null, actionContext);

    cd.show(new RebaseToCommitJob(branchContext, target, callback, actionContext, context));
  }

  /**
   * Example: a branch whose short name is main gives "Rebase HEAD (main) to". A null branch, or
   * one whose short name is HEAD, gives "Rebase HEAD to".
   */
  public static String rebaseTitle(RefName branch) {
    final StringBuilder sb = new StringBuilder();

    sb.append("Rebase HEAD");

    if(branch != null) {
      final String localName = branch.getShortName();

      if(!"HEAD".equals(localName)) {
        sb.append(" (");
        sb.append(localName);
        sb.append(')');
      }
    }

    sb.append(" to");
    return sb.toString();
  }

  /**
   * Example: branch feature and a RefName target main give "Do you want to rebase 'feature' to
   * 'main'?". A null branch reads HEAD, and a target that isn't a RefName reads "onto the selected
   * commit".
   */
  private static String confirmMessage(RefName branch, TextPair target) {
    if(target == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

    final StringBuilder sb = new StringBuilder();

    sb.append("Do you want to rebase ");

    if(branch != null) {
      sb.append("\'");
      sb.append(branch.getShortName());
      sb.append('\'');
    } else {
      sb.append("HEAD");
    }

    if(target instanceof RefName) {
      final String localName = ((RefName)target).getShortName();
      sb.append(" to \'" + localName + "\'");
    } else {
      sb.append(" onto the selected commit");
    }

    sb.append("?");
    return sb.toString();
  }

  /**
   * Uses the same choices as confirmMessage. With branch feature and a target that isn't a
   * RefName, it gives "This will apply all commits from the working tree branch 'feature' (HEAD)
   * onto the selected commit.".
   */
  private static String summaryMessage(RefName branch, TextPair target) {
    if(target == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

    final StringBuilder sb = new StringBuilder();
    sb.append("This will apply all commits from the ");

    if(branch != null) {
      sb.append("working tree branch \'");
      sb.append(branch.getShortName());
      sb.append("\' (HEAD)");
    } else {
      sb.append("HEAD");
    }

    if(target instanceof RefName) {
      final String localName = ((RefName)target).getShortName();
      sb.append(" to \'" + localName + "\'");
    } else {
      sb.append(" onto the selected commit");
    }

    sb.append(".");
    return sb.toString();
  }
}
