/*
 * Enables and runs a finish for the branch selected in the log view; its checks, dialog and task
 * are the hotfix ones. include delegates to isTagAvailable, matchFiltered to isFinishAvailable and
 * handle to finishSelection. Without a commit selection, a FinishFlowSelectionTask calls back
 * runFinish with the repository head; with a commit selected, runFinish is called directly.
 * runFinish opens a FinishHotfixDialog and gives it a FinishHotfixTask that builds and registers
 * the operation. One message holder is shared by every dialog this action opens.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.WindowSettings;

public final class FinishFlowAction extends RepositoryOperations2
{
  private final CommitPanelFactory messageDialogFactory;
  private final OperationContext refreshListener;
  private final Condition2 operationContext;
  private final WindowSettings windowContext;
  private final ActionCallback preferences;
  /**
   * Shared across all dialogs opened by this action, so a message left by a failed run reappears
   * in the next one.
   */
  private final NodeHolder commitMessageHolder = new NodeHolder();

  public FinishFlowAction(@NotNull final CommitPanelFactory messageDialogFactory,
                          @NotNull final LogModel handler,
                          @NotNull final AppliedContext context,
                          @NotNull final OperationContext refreshListener,
                          @NotNull final Condition2 operationContext,
                          @NotNull final WindowSettings windowContext,
                          @NotNull final ActionCallback preferences)
  {
    super(handler, context);
    this.messageDialogFactory = messageDialogFactory;
    this.refreshListener = refreshListener;
    this.operationContext = operationContext;
    this.windowContext = windowContext;
    this.preferences = preferences;

    handler.addListener(this);
  }

  @Override
  protected boolean include(Ancestor model)
  {
    return isTagAvailable((LogModel) model);
  }

  /**
   * Requires a single repository, a flow configuration that is not incomplete, and a hotfix ref:
   * the head when no commit is selected, or else the selected commit's ref, which must also be a
   * branch.
   */
  protected boolean isTagAvailable(@NotNull final LogModel handler)
  {
    final Repository3 selectedRepository = handler.getSingleBranch();
    if (selectedRepository == null)
    {
      return false;
    }

    final GitFlowConfig gitFlowConfig = selectedRepository.getStatusInfo();
    if (gitFlowConfig == null || gitFlowConfig.isIncomplete())
    {
      return false;
    }

    final ViewMode selection = handler.getStatusFilter();
    if (selection.isCommitSelection() == false)
    {
      final RefName ref = selectedRepository.getHead();
      // A detached or missing head (null) makes the action unavailable.
      return ref != null && gitFlowConfig.isHotfix(ref);
    }
    else
    {
      final CommitLogEntry commit = selection.getSelectedCommit();
      if (commit == null)
      {
        return false;
      }

      final RefName ref = commit.getRef();
      // Non-branch refs are rejected before the hotfix test.
      if (ref.isBranch() == false)
      {
        return false;
      }

      return gitFlowConfig.isHotfix(ref);
    }
  }

  @Override
  protected boolean matchFiltered(Object model)
  {
    return isFinishAvailable((LogModel) model);
  }

  /**
   * Looser than isTagAvailable: an incomplete configuration is accepted, without a commit
   * selection the result is always true, and a selected ref is tested as a hotfix without the
   * branch check.
   */
  protected boolean isFinishAvailable(@NotNull final LogModel handler)
  {
    final Repository3 selectedRepository = handler.getSingleBranch();
    if (selectedRepository == null)
    {
      return false;
    }

    final GitFlowConfig gitFlowConfig = selectedRepository.getStatusInfo();
    if (gitFlowConfig == null)
    {
      return false;
    }

    final ViewMode selection = handler.getStatusFilter();
    if (selection.isCommitSelection() == false)
    {
      return true;
    }
    else
    {
      final CommitLogEntry commit = selection.getSelectedCommit();
      if (commit == null)
      {
        return false;
      }

      final RefName ref = commit.getRef();
      return gitFlowConfig.isHotfix(ref);
    }
  }

  @Override
  protected void handle(Object model)
  {
    finishSelection((LogModel) model);
  }

  protected void finishSelection(@NotNull final LogModel handler)
  {
    final ViewMode selection = handler.getStatusFilter();
    if (selection.isCommitSelection() == false)
    {
      new FinishFlowSelectionTask(
        this,
        handler.getBranchSet(),
        handler,
        context,
        refreshListener,
        this).start();
    }
    else
    {
      // Here the repository comes from getRequiredBranch rather than the null-checked
      // getSingleBranch.
      final Repository3 repository = handler.getRequiredBranch();
      final CommitLogEntry commit = selection.getSelectedCommit();
      // The commit's short name becomes the source branch, so the dialog title reads "Finish a
      // hotfix"; the head path passes null instead.
      runFinish(repository, commit.getRef(), commit.getShortName());
    }
  }

  void runFinish(final BranchContext repository, final RefName ref, final String sourceBranch)
  {
    // Without a flow configuration nothing opens and no message is shown.
    final GitFlowConfig gitFlowConfig = repository.getStatusInfo();
    if (gitFlowConfig == null)
    {
      return;
    }

    final ActionContext actionContext = context.getActionContext();
    // A new message panel, titled "Tag Message", is created for each dialog.
    final CommitMessagePanel2 messageInput =
      messageDialogFactory.create(repository, "Tag Message", actionContext);

    // The fetch and push options are enabled only when hasCommonBranch reports a shared branch
    // between the flow configuration and the repository configuration.
    final boolean fetchAvailable = GitFlowConfig.hasCommonBranch(gitFlowConfig, repository.getConfig());

    final FinishHotfixDialog dialog =
      new FinishHotfixDialog(
        ref,
        commitMessageHolder,
        fetchAvailable,
        gitFlowConfig,
        messageInput,
        sourceBranch,
        operationContext,
        preferences,
        windowContext,
        actionContext);
    // The dialog receives the task that later creates and registers the operation from the
    // dialog's saved choices.
    dialog.open(new FinishHotfixTask(this, dialog, repository, gitFlowConfig, ref));
  }
}
