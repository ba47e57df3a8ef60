/*
 * Carries out the commit chosen in the commit dialog: it reads the dialog's options, strips
 * comment lines from the message, picks the paths to include and registers one
 * CommitPathsOperation with the owner's operation filter.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

class CommitTask extends AbstractAction
{
  final CommitDialog2 commitJob;
  final String message;
  final CommitMessageHistory messageHolder;
  final RepositoryOperation2 state;
  final ChangeList2 diff;
  final Repository3 branch;
  final LogCommitAction owner;

  CommitTask(LogCommitAction owner, CommitDialog2 commitJob, String message, CommitMessageHistory messageHolder, RepositoryOperation2 state, ChangeList2 diff, Repository3 branch)
  {
    this.owner = owner;this.commitJob = commitJob;
    this.message = message;
    this.messageHolder = messageHolder;
    this.state = state;
    this.diff = diff;
    this.branch = branch;
  }

  @Override
  protected void execute() {
    // Local paths are staged only when the Local Changes panel was chosen.
    boolean includePaths = this.commitJob.isAmending();
    boolean amend = this.commitJob.isMergeCommit();
    PushCommand pushCommand = this.commitJob.getSubset();
    boolean signOff = this.commitJob.isSignedOff();
    // CommitPathsOperation hands this flag to the commit as enforceSimpleCommit: a simple (squash)
    // commit unless the merge option was chosen.
    boolean simpleCommit = !this.commitJob.isMergeSelected();
    // Comment lines are removed, with the dialog passed in, before the formatter sees the text.
    // The formatter is told whether a cherry-pick is in progress, which holds only when state is
    // CHERRY_PICKING.
    String strippedMessage = LogCommitAction.stripCommentLines(this.message, this.commitJob);
    CommitMessageFormatter options = new CommitMessageFormatter(strippedMessage, this.messageHolder, this.state == RepositoryOperation2.CHERRY_PICKING);

    // The list stays empty unless includePaths is true. In that case it gets the path of each
    // changed file whose working-tree status StatusCode.isKnown rejects, in the change list's
    // order.
    List paths = new ArrayList();
    if (includePaths) {
      for (GitFileStatus st : (List<GitFileStatus>)this.diff.getFiles()) {
        if (!StatusCode.isKnown(st.getWorkingTreeStatusType())) {
          paths.add(st.getPath());
        }

      }

    }

    this.owner.context.getOperationFilter().register(CommitPathsOperation.create(this.branch, options, paths, amend, simpleCommit, signOff, pushCommand), new PrefixFilter("Commit"));
  }
}
