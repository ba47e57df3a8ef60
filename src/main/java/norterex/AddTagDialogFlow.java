/*
 * Concrete add-tag action that runs after AddTagActionBase has collected refs and config. It picks
 * the remote for an optional push, opens AddTagDialog2 and, when the dialog is accepted, queues an
 * AddTagOperation2 built from the dialog's answers. When no remote can be chosen, the reason is
 * passed to the dialog as its tooltip, which hides the push button there. The repository and
 * target are kept again in package fields because the base class keeps its copies private.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AddTagDialogFlow extends AddTagActionBase {
  @NotNull
  final RepositoryFileMapper repository;
  @NotNull
  private final AppliedContext execContext;
  @NotNull
  final CommandSetMarker taskQueue;
  /**
   * Null means the tag is placed on the current HEAD commit.
   */
  final TextPair tagTarget;
  @NotNull
  private final ActionCallback options;

  public AddTagDialogFlow(@NotNull RepositoryFileMapper repo, @NotNull AppliedContext context, @NotNull CommandSetMarker queue, TextPair target, @NotNull ActionCallback callback) {
    super(repo, target);
    if (repo == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
    } else if (queue == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
    } else if (callback == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
    }
    this.repository = repo;
    this.execContext = context;
    this.taskQueue = queue;
    this.tagTarget = target;
    this.options = callback;
  }

  @Override
  protected void onPrepared(@NotNull RefSnapshot refSnapshot, @NotNull RefSet refSet, @NotNull List tagNames, @NotNull List branchNames, @NotNull RepositoryConfig2 config, RevisionId commit) {
    if (refSnapshot == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if (refSet == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
    } else if (tagNames == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
    } else if (branchNames == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
    } else if (config == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
    } else {
      // Receives the explanation when findPushRemote cannot pick a remote, and stays empty
      // otherwise.
      @NotNull NodeHolder errorHolder = new NodeHolder();
      // Computed before the dialog opens so that the accept callback can capture it; it is null
      // when no remote could be chosen.
      @Nullable Remote pushRemote = findPushRemote(config, errorHolder);
      @NotNull AddTagDialog2 dialog = new AddTagDialog2(commit, refSet, tagNames, (String) errorHolder.get(), this.options, this.execContext.getActionContext());
      // The callback runs only when the dialog is accepted, so cancelling queues nothing.
      dialog.open(new AbstractAction() {
        @Override
        protected void execute() {
          // The remote is handed over only when the user chose to push; otherwise null tells the
          // operation to skip the push.
          taskQueue.register(new AddTagOperation2(repository, dialog.getTagName(), tagTarget, dialog.isOverwriteConfirmed(), dialog.getTagMessage(), dialog.isPushAfterCreate() ? pushRemote : null), new PrefixFilter("Add Tag"));
        }
      });
    }
  }

  /**
   * Returns a remote or null, and on null also leaves a user-facing reason in errorHolder.
   */
  @Nullable
  private static Remote findPushRemote(@NotNull RepositoryConfig2 config, NodeHolder errorHolder) {
    if (config == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      // Prefer the remote of the current branch, then the first remote branch, then the only remote
      @Nullable RefName head = config.getHead();
      @Nullable BranchUpstreamConfig branchConfig = head != null ? config.findBranch(head) : null;

      // A current branch without tracking config falls through to the remote-branch and
      // single-remote checks.
      if (branchConfig != null) {
        return branchConfig.getRemote();
      } else {
        @NotNull List remoteBranches = config.getRemoteBranches();
        if (remoteBranches.size() > 0) {
          return (Remote) remoteBranches.get(0);
        } else {
          @NotNull List remotes = config.getRemotes();
          // Exactly one remote is required here: with zero remotes, or with two or more and no
          // tracking hint, the result is null and the message is set.
          if (remotes.size() == 1) {
            return (Remote) remotes.get(0);
          } else {
            errorHolder.set("Can't push because the target remote is not uniquely determined. Checkout a local tracking branch to give " + AppInfo.getTitle() + " a hint to which remote to push to.");
            return null;
          }
        }
      }
    }
  }
}
