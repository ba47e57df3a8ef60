/*
 * Decides when the log view's commit action is enabled and, when it runs, picks the commit target
 * from the model's selection: one selected directory, the selected files, or the required branch.
 * Both entry paths of performCommit pass through confirmAndCommit, which handles a rebasing
 * repository first and a detached HEAD next. Dialogs and confirmations report back through small
 * callback objects that receive this action and call its package-private methods. Repositories in
 * special states go through handleSpecialState and commitInState instead of the normal dialog. The
 * message history, commit options and listener are shared by every dialog this action builds.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Commit action for the log view. It routes a commit by selection, either one directory, selected
 * files or the single branch, through the rebase, detached-HEAD and Git-Flow confirmations before
 * opening the commit dialog.
 */
public final class LogCommitAction extends RepositoryOperations2
{
  /**
   * Status sets used by hasCommittableChanges and createFilter; they are built once in the static
   * initializer from three different status types.
   */
  private static final Set stagedStatuses;
  private static final Set unstagedStatuses;
  private static final Set conflictStatuses;
  final CommitWizardContext commitHelper;
  private final CommitMessagePanelServices commitOptions;
  private final CompareDispatcher2 commitListener;
  /**
   * Holds the commit message across dialogs; createCommitJob hands it the initial message through
   * setMessageIfBlank.
   */
  final CommitMessageHistory messageHolder;
  final RepositoryState4 cache;

  public static EntryFilter createFilter()
  {
    // Each call makes a new filter over the shared status sets.
    return new ChangeFilterImpl(stagedStatuses, unstagedStatuses, conflictStatuses, false);
  }

  public LogCommitAction(LogModel model, CommitWizardContext commitHelper, CommitMessagePanelServices commitOptions, CompareDispatcher2 commitListener, AppliedContext context, CommitMessageHistory messageHolder, RepositoryState4 cache)
  {
    super(model, context);

    // Parameter indexes in the messages count from zero; model and commitHelper are not checked
    // here.
    if (commitOptions == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
    if (commitListener == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" }));
    if (context == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" }));
    if (messageHolder == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" }));
    if (cache == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "6" }));
    this.commitHelper = commitHelper;
    this.commitOptions = commitOptions;
    this.commitListener = commitListener;
    this.messageHolder = messageHolder;
    this.cache = cache;

    // Registers this action on the model passed in. The model then holds a reference to the action
    // for as long as it lives.
    model.addListener(this);
  }

  /**
   * A single directory selection always counts as committable. A file selection is committable if
   * any of three status tests passes. With no files selected, it depends only on whether a single
   * branch is selected.
   */
  protected boolean hasCommittableChanges(LogModel model) {
    if (model == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));

    if (model.getDirectorySelection().getSingleChange() != null) {
      return true;
    }

    ChangeCollection selection = model.getFileSelection();
    if (selection.getSize() > 0) {
      // Example: a selection with one staged added file passes the first test at once, and the
      // other two tests are not evaluated.
      return (selection.hasAnyState(stagedStatuses)) || 
        (selection.hasOnlyStates(unstagedStatuses)) || 
        (selection.hasNoStates(conflictStatuses));
    }

    return model.getSingleBranch() != null;
  }

  /**
   * Any file selection enables the action, even when hasCommittableChanges would reject it.
   */
  protected boolean canCommit(LogModel model) {
    if (model == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));

    if (model.getFileSelection().getSize() > 0) {
      return true;
    }

    return model.getDirectorySelection().getSingleChange() != null;
  }

  /**
   * Directory selection takes precedence over file selection. With neither, getRequiredBranch
   * supplies the target.
   */
  protected void performCommit(LogModel model) {
    if (model == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));

    // The action context is read once and passed to every later dialog and callback of this
    // commit.
    ActionContext actionContext = this.context.getActionContext();
    if (model.getDirectorySelection().hasSingleChange()) {
      // checkNotNull guards the second read of the selection, after hasSingleChange reported that
      // it is there.
      commitRepository(((TrackedItem)Preconditions.checkNotNull(model.getDirectorySelection().getSingleChange())).getStatus(), actionContext);
      return;
    }

    ChangeCollection selection = model.getFileSelection();
    if (selection.getSize() > 0) {
      // Passes null branches, so handleSpecialState later treats this as a partial selection and
      // warns that all staged changes are used.
      confirmAndCommit(null, collectRepositories(model), actionContext, new StagedCommitTask(this, selection, actionContext));
    }
    else
      commitRepository(model.getRequiredBranch().createView(), actionContext);
  }

  @Override
  protected boolean include(Ancestor model) {
    // Enablement uses canCommit, not hasCommittableChanges.
    return canCommit((LogModel)model);
  }

  @Override
  protected void handle(Object model) {
    // Casts its argument to LogModel; any other type fails with ClassCastException.
    performCommit((LogModel)model);
  }

  private void commitRepository(TargetCollector branches, ActionContext actionContext)
  {
    // The target set is just the one repository root of the view; the task commits it once the
    // checks pass.
    confirmAndCommit(branches, Collections.singleton(branches.getRoot()), actionContext, new RepoCommitTask(this, branches, actionContext));
  }

  void commitDirectly(TargetCollector branches, ActionContext actionContext)
  {
    // Skips the checks of confirmAndCommit and registers a DiffCommitCallback on the operation
    // filter, passing the view for two of its parameters.
    this.context.getOperationFilter().register(new DiffCommitCallback(this, branches, branches, actionContext));
  }

  /**
   * sampleBranch is set only when every selected file lies in one repository. Otherwise it is null
   * and commitWithDiff commits without loading a message template.
   */
  void commitStaged(ChangeCollection selection, ActionContext actionContext) {
    Set branches = TargetCollector.collectTargets(selection.getFileCollection());
    Repository3 sampleBranch = branches.size() == 1 ? (Repository3)branches.iterator().next() : null;

    RebaseDetectingFilter filter = new RebaseDetectingFilter(this);
    ChangeList2 diff = ChangeList2.fromSource(selection, filter);
    // The filter drops files that are staged as added but untracked in the working tree. If any
    // were dropped, the user must confirm before the commit continues.
    if (!filter.foundMatch) {
      commitWithDiff(diff, sampleBranch, actionContext);
      return;
    }
    // files marked for removal can't be committed individually, only from the working tree root
    MessageDialog.create(CommitStrings.getCommitLabel(), "Local existing files marked for removal have to be committed as staged changes from the working tree root.", "Git does not allow to commit them individually.", false, null, actionContext).open(new ConfirmCallback(this, filter, diff, sampleBranch, actionContext));
  }

  void commitWithDiff(ChangeList2 diff, Repository3 sampleBranch, ActionContext actionContext)
  {
    // Without a single repository the commit dialog opens at once, with an empty base diff and a
    // fresh AmendGuard; with one, a CommitPreparation is registered first.
    if (sampleBranch == null) {
      commitChanges(null, diff, ChangeList2.EMPTY, false, null, null, new AmendGuard(), actionContext);
    }
    else
      this.context.getOperationFilter().register(new CommitPreparation(this, sampleBranch, sampleBranch, diff, actionContext));
  }

  /**
   * A rebasing repository blocks the normal commit. The detached-HEAD check runs next, and only
   * after it does the callback run.
   */
  private void confirmAndCommit(TargetCollector branches, Set branchSet, ActionContext actionContext, Runnable callback)
  {
    // Rebase is handled before any other check, so the detached-HEAD dialog never shows for a
    // rebasing repository.
    if (containsState(branchSet, RepositoryOperation2.REBASING)) {
      handleRebasing(branchSet, actionContext);
      return;
    }

    // CommitAfterCheckTask gets both the set and the original branches, which are null for a file
    // selection.
    confirmDetachedHead(branchSet, actionContext, new CommitAfterCheckTask(this, branchSet, branches, actionContext, callback));
  }

  /**
   * Stops at the first repository whose Git-Flow config places it on the Git-Flow master and asks
   * for confirmation. The action runs only on confirm, and no further repositories are checked.
   */
  void confirmGitFlow(Set branchSet, ActionContext actionContext, Runnable action) {
    for (Repository3 branch : (Set<Repository3>)branchSet) {
      GitFlowConfig config = branch.getStatusInfo();
      // A repository without Git-Flow config is passed over; e.g. with two repositories where only
      // the second is on its Git-Flow master, one dialog shows, for the second.
      if ((config != null) && 
        (!GitFlowConfig.isNotOnGitFlowBranch(branch))) {
        new ConfirmDialog(CommitStrings.getCommitLabel(), "Do you want to commit directly to '" + config.getMasterName() + "'?", "You have Git-Flow configured and committing to the Git-Flow master branch should not happen directly but only with the help of the Git-Flow commands and merging.\n\nIf in doubt, please contact your administrator.", "Commit Anyway", true, null, actionContext).open(new ConfirmedRunTask(this, action));

        return;
      }
    }

    // Reached only when no repository needed a dialog, so the action runs at once.
    action.run();
  }

  /**
   * An empty diff shows a notice and nothing is committed.
   */
  void commitChanges(Repository3 branch, ChangeList2 diff, ChangeList2 baseDiff, boolean allowEmpty, String title, String message, AmendGuard collector, ActionContext context) {
    if (collector == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "6" }));
    }

    if (diff.isEmpty()) {
      Dialogs.showInfo(CommitStrings.getCommitLabel(), "There is nothing to commit.", "Neither staged files nor locally changed files were found.", false, context);

      return;
    }

    // If filtering leaves nothing and both selections cover the same repositories, the diff is
    // replaced by EMPTY so the job commits with no explicit paths.
    if ((ChangeList2.filter(diff, true, true).isEmpty()) && (hasSameEntries(baseDiff, diff)))
    {
      diff = ChangeList2.EMPTY;
    }

    // The push target comes from the branch; a null branch gives no push command.
    PushCommand pushCommand = createCommitSpec(branch);
    CommitDialog2 commitJob = createCommitJob(baseDiff, diff, allowEmpty, false, this.messageHolder, branch, pushCommand, true, message, title, collector, context);

    // The job and the message passed in go to the callback, the same pair that stripCommentLines
    // takes.
    commitJob.open(new ConfirmedCommitAction(this, commitJob, message));
  }

  /**
   * Special states allow committing to one repository only. The warning appears only when the
   * selection was partial or unknown, since all staged changes are committed anyway.
   */
  void handleSpecialState(RepositoryOperation2 state, Set branchSet, TargetCollector branches, ActionContext context) {
    String label = state.getLabel();

    // An empty set fails this test too and gets the same error.
    if (branchSet.size() != 1) {
      Dialogs.showError("Commit", "Can't commit to multiple repositories in '" + label + "' state.", "Please perform individual commits for repositories in '" + label + "' state.", false, context);

      return;
    }

    String message;
    // A null branches, as from a file selection, or a view below the root gets the warning; a view
    // of the root gets none.
    if ((branches == null) || (!branches.getPath().isRoot()))
      message = "All staged changes have been selected for commit, as this is necessary in '" + label + "' state.";
    else {
      message = null;
    }
    // Both the view and the push command come from the one repository in the set.
    TargetCollector view = ((Repository3)branchSet.iterator().next()).createView();
    PushCommand pushCommand = createCommitSpec((Repository3)branchSet.iterator().next());
    // The callback receives the state, the set, the push command and the optional warning message
    // along with the view.
    this.context.getOperationFilter().register(new CommitFinishCallback(this, view, state, branchSet, pushCommand, message, context));
  }

  /**
   * With exactly one rebasing repository, this offers to continue the rebase instead of
   * committing. With several, it only shows an error.
   */
  private void handleRebasing(Set branchSet, ActionContext context)
  {
    // Reached only when at least one repository is rebasing, so this branch means two or more
    // repositories.
    if (branchSet.size() != 1) {
      Dialogs.showError(CommitStrings.getCommitLabel(), "Can't commit to repositories in 'rebasing' state.", "Please continue or abort the rebase.", false, context);

      return;
    }

    Repository3 branch = (Repository3)branchSet.iterator().next();
    // Confirming runs ContinueRebaseTask for that one repository.
    new ConfirmDialog(RebaseTexts.getName(), "Do you want to continue the rebase?", "The repository is in 'rebasing' state. Instead of committing, you may continue the rebase.", "Continue", false, null, context).open(new ContinueRebaseTask(this, branch));
  }

  /**
   * HEAD counts as detached only when a head commit exists but no branch does. An unborn
   * repository has no head commit, so it is not treated as detached.
   */
  void confirmDetachedHead(Set branches, ActionContext context, Runnable action)
  {
    boolean detached = false;

    for (Repository3 branch : (Set<Repository3>)branches) {
      // Example: a non-null getCurrentRef together with a null getHead marks the set detached, and
      // the loop stops at the first such repository.
      if ((branch.getCurrentRef() != null) && (branch.getHead() == null)) {
        detached = true;
        break;
      }
    }

    if (!detached) {
      // No detached repository means no dialog; the action runs at once on the calling thread.
      action.run();
      return;
    }

    new ConfirmDialog(CommitStrings.getCommitLabel(), "Do you want to commit to a detached HEAD?", "The repository HEAD currently does not point to branch, but directly refers to a commit (SHA). When committing, the newly created commit will only be reachable by its SHA and hence may get lost easily.\n\nInstead of committing now, you should first create a branch for your current HEAD and commit afterwards.", "Commit Anyway", true, null, context).open(new ConfirmedRunTask(this, action));
  }

  void commitInState(RepositoryOperation2 state, ChangeList2 diff, Repository3 branch, PushCommand pushCommand, String message, CommitMessageHistory messageHolder, String title, ActionContext context)
  {
    // Amend is set only in the MERGING state. Paths are always included, and message editing with
    // sign-off is disabled.
    CommitDialog2 commitJob = createCommitJob(ChangeList2.of(diff.getFiles()), diff, true, state == RepositoryOperation2.MERGING, this.messageHolder, branch, pushCommand, false, message, title, new AmendGuard(), context);

    // Besides the job and the message, the callback gets the history, the state, the diff and the
    // branch.
    commitJob.open(new CommitTask(this, commitJob, message, messageHolder, state, diff, branch));
  }

  /**
   * A pending message is loaded only when exactly one repository root is involved. The explicit
   * message comes first, then the pending message, then the merge message when merging. Sign-off
   * is shown only for non-amend commits that update the message.
   */
  private CommitDialog2 createCommitJob(ChangeList2 selectedDiff, ChangeList2 progressDiff, boolean includePaths, boolean amend, CommitMessageHistory messageHolder, Repository3 branch, PushCommand pushCommand, boolean updateMessage, String message, String title, AmendGuard resultCollector, ActionContext actionContext)
  {
    if (selectedDiff == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    if (progressDiff == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    if (messageHolder == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" }));
    if (resultCollector == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "10" }));
    if (actionContext == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "11" }));
    // The repository set is taken from both diffs together, so a root found in either one counts.
    RepositorySet baseSet = collectBranches(selectedDiff, progressDiff);
    RepositoryFile sample = baseSet.size() == 1 ? (RepositoryFile)baseSet.iterator().next() : null;

    // Before the dialog is built, the guard sees the sample (null unless there is exactly one
    // root), the root count and the amend flag.
    resultCollector.checkAmendTarget(sample, baseSet.size(), amend);

    // With several roots, or none, no pending message is loaded and the dialog gets null.
    PendingMessage pendingMessage = sample != null ? resolveCommitResult(sample) : null;
    String initialMessage = message;
    if ((initialMessage == null) && (pendingMessage != null)) {
      initialMessage = pendingMessage.getText();
    }

    // The merge fallback applies only when both the explicit and the pending message are null, and
    // it uses the branch name as the text.
    if ((branch != null) && (initialMessage == null) && (branch.getOperation() == RepositoryOperation2.MERGING)) {
      initialMessage = branch.getBranchName();
    }

    messageHolder.setMessageIfBlank(initialMessage);

    // Example: amend false and updateMessage true shows sign-off; commitInState passes
    // updateMessage false, so state commits never show it.
    boolean showSignOff = (!amend) && (updateMessage);

    return new CommitDialog2(selectedDiff, progressDiff, includePaths, amend, showSignOff, title, messageHolder, pendingMessage, this.commitOptions, this.commitListener, branch, pushCommand, resultCollector, actionContext);
  }

  /**
   * Comment lines are stripped from the job's message only when the original message contained a
   * '#' line. Otherwise the job's message is returned unchanged. Output lines are joined with
   * "\n".
   */
  static String stripCommentLines(String message, CommitDialog2 commitJob)
  {
    if (commitJob == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    String postMessage = commitJob.getCommitMessage();

    // With no original message there is nothing to compare, so the job's text is returned as
    // typed.
    if (message == null) return postMessage;

    boolean strip = false;

    // A line counts as a comment only if it starts with '#' at column zero, so " #x" is kept.
    Iterable<String> lines = (Iterable<String>)Strings.split(message, "\r\n");
    for (String line : lines) {
      // Stops at the first comment line, since one is enough to turn stripping on.
      if (isCommentLine(line)) {
        strip = true;
        break;
      }
    }

    // Without any '#' line in the original, '#' lines in the job's text are kept as written.
    if (!strip) {
      return postMessage;
    }

    StringBuilder builder = new StringBuilder();
    lines = (Iterable<String>)Strings.split(postMessage, "\r\n");
    for (String line : lines) {
      if (isCommentLine(line)) {
        continue;
      }

      // The separator goes before every kept line but the first, so no trailing newline is added;
      // e.g. "a", "#b", "c" gives "a\nc".
      if (builder.length() > 0) {
        builder.append("\n");
      }

      builder.append(line);
    }

    return builder.toString();
  }

  private static boolean isCommentLine(String line) {
    return line.startsWith("#");
  }

  /**
   * If loading fails, an empty pending message for the root is used, so a load error never aborts
   * the commit.
   */
  private static PendingMessage resolveCommitResult(RepositoryFile sample) {
    RepositoryFileMapper root = sample.getRoot();

    PendingMessage pendingMessage = null;
    try {
      pendingMessage = PendingMessage.createAndLoad(root);
    }
    catch (ProcessException x) {
      // Only a ProcessException is caught; a fresh message for the root is then made without
      // loading, and other exceptions still propagate.
      PendingMessage result = PendingMessage.create(root);
      if (result == null) { throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0])); } return result;
    }

    if (pendingMessage == null) throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    return pendingMessage;
  }

  /**
   * Both diffs are merged into a single set of repository root entries. Either diff may be null.
   */
  private static RepositorySet collectBranches(ChangeList2 diff1, ChangeList2 diff2)
  {
    // Roots that appear in both diffs collapse into one entry of the set.
    RepositorySet branches = new RepositorySet();

    if (diff1 != null) branches.addAll(collectBranchesFor(diff1));
    if (diff2 != null) branches.addAll(collectBranchesFor(diff2));

    return branches;
  }

  private static RepositorySet collectBranchesFor(ChangeList2 diff) {
    RepositorySet branches = new RepositorySet();

    for (Repository3 branch : (Set<Repository3>)Repository3.collectRepositories(diff.toPaths().values())) {
      // Each repository is added as its root entry, so many files in one repository give a single
      // entry.
      branches.add(new FileEntryImpl(branch, FilePath.ROOT));
    }

    if (branches == null) throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    return branches;
  }

  /**
   * True as soon as one repository is in the state; an empty set gives false.
   */
  static boolean containsState(Set branches, RepositoryOperation2 state) {
    for (Repository3 branch : (Set<Repository3>)branches) {
      if (branch.getOperation() == state) {
        return true;
      }
    }

    return false;
  }

  /**
   * Builds a push of HEAD to its upstream. It prefers the configured or default upstream, falls
   * back to the tracked branch, and returns null if none resolves.
   */
  private static PushCommand createCommitSpec(Repository3 branch)
  {
    // Each missing step (branch, config or head) returns null, so the dialog gets no push command.
    if (branch == null) {
      return null;
    }

    RepositoryConfig2 repoConfig = branch.getConfig();
    if (repoConfig == null) {
      return null;
    }

    RefName head = repoConfig.getHead();
    if (head == null) {
      return null;
    }

    // The pair holds the upstream ref first and its remote second.
    Pair upstreamSpec = repoConfig.resolveUpstreamOrDefault(head, true);
    if (upstreamSpec != null) {
      RefName upstreamBranch = (RefName)upstreamSpec.getFirst();
      if (upstreamBranch != null) {
        PushSpecBuilder builder = new PushSpecBuilder();
        // HEAD is pushed to the local form of the upstream's branch name.
        builder.addBranchTarget(head, RefSpec2.ofLocal(upstreamBranch.getBranchName()));

        return new PushCommand((Remote)upstreamSpec.getSecond(), builder.build(false), false, false);
      }
    }

    TrackedBranch branch2 = repoConfig.findTrackedBranch(head);
    // Reached when there is no upstream or its branch is null; a tracked branch without a
    // destination also ends in null.
    if (branch2 != null) {
      PushSpecBuilder builder = new PushSpecBuilder();
      RefName upstreamBranch = branch2.getDestination();
      if (upstreamBranch != null) {
        // an SVN branch is pushed to the one it tracks, as the Push dialog does
        builder.addBranch(head);
        // The tracked branch's remote branch is the push target, with HEAD as the branch added.
        return new PushCommand(branch2.getRemoteBranch(), builder.build(false), false, false);
      }
    }

    return null;
  }

  /**
   * Compares the two sets of repositories, not the files in them.
   */
  private static boolean hasSameEntries(ChangeList2 diff1, ChangeList2 diff2)
  {
    RepositorySet paths1 = diff1.toPaths();
    RepositorySet paths2 = diff2.toPaths();

    // Containment in both directions means set equality; two diffs with different files in the
    // same repositories still match.
    return (paths1.containsAll(paths2)) && (paths2.containsAll(paths1));
  }

  /**
   * Collects one entry per selected directory, or one entry per changed file. The HashSet removes
   * duplicates.
   */
  private static Set collectRepositories(LogModel model) {
    Set repositories = new HashSet();

    TrackedItem item = model.getDirectorySelection().getSingleChange();
    if (item != null) {
      // A directory selection wins, and the file selection is then ignored.
      repositories.add(item.getFileInfo());
    } else {
      for (RepoEntry entry : (Collection<RepoEntry>)model.getFileSelection().getRefs()) {
        repositories.add(entry.getFileInfo());
      }
    }

    return repositories;
  }

  static
  {
    // The three sets come from different status types: index status, file status and work-tree
    // status.
    stagedStatuses = GitFileStatusType.setOf(new GitFileStatusType[] { GitFileStatusType.added, GitFileStatusType.modified, GitFileStatusType.removed });

    unstagedStatuses = StatusCode.setOf(new StatusCode[] { StatusCode.UNTRACKED, StatusCode.MODIFIED, StatusCode.AS_HEAD, StatusCode.MISSING });

    conflictStatuses = WorkTreeStatus.setOf(new WorkTreeStatus[] { WorkTreeStatus.MISSING, WorkTreeStatus.MODIFIED });
  }
}
