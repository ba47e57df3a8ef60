package norterex;

import java.util.Set;

/**
 * Commits the one repository that is in a special state (merging, cherry-picking): loads its
 * changes and message template, then commits all of them through that state, with the notice
 * that all staged changes were selected, if any, as the commit's title.
 */
class StateCommitTask extends MessageSearchOperation
{
  final CommitAction2 owner;
  final RepositoryOperation2 state;
  final Set branchSet;
  final PushCommand pushCommand;
  final String message;
  final ActionContext context;

  StateCommitTask(CommitAction2 owner, TargetCollector view, RepositoryOperation2 state, Set branchSet, PushCommand pushCommand, String message, ActionContext context)
  {
    super(view);
    this.owner = owner;this.state = state;this.branchSet = branchSet;this.pushCommand = pushCommand;this.message = message;this.context = context;
  }

  @Override
  protected void applyWithMessage(ChangeList changes, String template) {
    if (changes == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    Repository3 branch = (Repository3)this.branchSet.iterator().next();
    this.owner.commitInState(this.state, changes, branch, this.pushCommand, template, this.owner.messageHolder, this.message, this.context);
  }
}
