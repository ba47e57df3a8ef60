/*
 * Runs when the push action is checked for a working copy selection. It stops with an error when
 * the repository has no remote entries; otherwise it opens one of two dialogs and hands it an
 * action that does the push, so the check itself pushes nothing.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Chooses the push dialog for a selected working copy: a single-ref push when exactly one of tip,
 * stash or conflict is set, else a changesets push.
 */
class PushDialogChooser extends ApplicabilityCheckedAction {

  final RepoStatus source;
  final PullEnabledAction pushContext;

  PushDialogChooser(PullEnabledAction pushContext, ChangesPresenter presenter, ExtensionsRequest actionRequest,
              RepositoryContext5 context, ActionItem actionItem, RepoStatus source) {
    super(presenter, actionRequest, context, actionItem);
    this.pushContext = pushContext;
    this.source = source;
  }

  @Override
  protected boolean isApplicable(@NotNull Set selection, @NotNull ChangeSelection changeSelection) {
    // Only the first working copy is read, so an empty selection throws here.
    WorkingCopy _context = (WorkingCopy) selection.iterator().next();
    SelectionStore selectionStore = pushContext.pullAction.createSelectionStore(_context);
    final PathConfig repo = _context.getStatus();
    ActionContext shell = pushContext.context.getActionContext();
    // With no remote entries there is nothing to push to, so an error is shown instead of a
    // dialog.
    if (repo.getEntries().isEmpty()) {
      Dialogs.showError(
          PullTexts.getLabel(),
          "No remote repository has been found.",
          "You first need to add a remote repository to push to.",
          false,
          shell
      );
      // Returns true even on error, so the action still counts as applicable.
      return true;
    }
    final HgBranchItem branch = source.getTip();
    final RefItem stash = source.getStash();
    final RefItem conflict = source.getConflict();
    // XOR of three flags is also true when all three are set; the branches below then pick
    // conflict first, then stash.
    if ((branch != null) ^ (conflict != null) ^ (stash != null)) {
      // Reached, for example, with only a stash set: the flags false, false, true give true, and
      // the stash is pushed as a revision; a tip and a stash give false and lead to the changesets
      // dialog instead.
      final PushTarget pushType;
      TextPair target;
      if (conflict != null) {
        pushType = PushTarget.BOOKMARK;
        target = conflict.getDescriptor();
      }
      else if (stash != null) {
        pushType = PushTarget.REVISION;
        target = stash.getDescriptor();
      }
      else {
        target = branch.getDescriptor();
        // A tip whose pair is an ObjectIdAdapter is pushed as a revision, not as a branch.
        pushType = target instanceof ObjectIdAdapter ? PushTarget.REVISION : PushTarget.BRANCH;
      }

      // conflict != null is passed as a flag, so the dialog knows the target came from the
      // conflict ref.
      final PushBranchDialog dialog = new PushBranchDialog(
          selectionStore,
          repo,
          target,
          conflict != null,
          shell
      );
      dialog.setTitle(pushContext.bundle.getString("hg.pushBranch"));
      // The action receives the type and pair chosen above, together with the selection.
      dialog.open(new PushDialogAction(this, dialog, selection, pushType, target));
    }
    else {
      HgRefName currentBranch = _context.getCurrentBranch();
      // Branch info may be null; the dialog then gets no remote branch name.
      BookmarkEntry remoteInfo = _context.getBranchInfo();

      final PushChangesetsDialog dialog = new PushChangesetsDialog(
          selectionStore,
          repo,
          currentBranch,
          remoteInfo != null ? remoteInfo.getName() : null,
          shell
      );
      dialog.setTitle(pushContext.bundle.getString("hg.push"));
      dialog.open(new PushFormAction(this, dialog, selection));
    }
    // Both dialog paths also return true, so this check always reports the action applicable
    // unless an empty selection makes the iterator call throw.
    return true;
  }
}
