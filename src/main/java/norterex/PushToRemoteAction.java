/*
 * Decides, from a LogModel's selection, whether a push is possible, and starts it. The generic
 * hooks include, matchFiltered and handle forward to isPushAvailable, isPushable and performPush.
 * performPush starts a PushSelectionHandler, which calls back either doPush or pushToRemote.
 * doPush pushes the selected commits, heads or current branch through a PushController.
 * pushToRemote offers the remaining candidate remotes in a PushBranchesDialog. The constructor
 * registers the action as a listener on the log model.
 */
package norterex;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class PushToRemoteAction extends RepositoryOperations2 {
  private final PushSettingsProvider settingsProvider;
  private final RemoteSetup remoteSetup;
  private final Config2 context;

  public PushToRemoteAction(@NotNull LogModel logModel, @NotNull PushSettingsProvider settingsProvider, @NotNull AppliedContext appliedContext, @NotNull HostingProviderRegistry cloneSettings, @NotNull Config2 context) {
    super(logModel, appliedContext);
    if (logModel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (settingsProvider == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (appliedContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else if (cloneSettings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    } else if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    } else {
      this.settingsProvider = settingsProvider;
      this.context = context;
      this.remoteSetup = new RemoteSetup(appliedContext, cloneSettings, context);
      logModel.addListener(this);
    }
  }

  protected boolean isPushAvailable(@NotNull LogModel logModel) {
    if (logModel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      ViewMode selection = logModel.getStatusFilter();
      // With commits and a single selection, a single commit must resolve; otherwise the model
      // must have exactly one branch. Selecting one commit therefore enables the push, even with
      // no single branch.
      return selection.hasCommits() && selection.isSingleSelection() ? selection.getSingleCommit() != null : logModel.getSingleBranch() != null;
    }
  }

  protected void performPush(@NotNull LogModel logModel) {
    if (logModel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      ViewMode selection = logModel.getStatusFilter();
      (new PushSelectionHandler(this, logModel.getBranchSet(), logModel, super.context, this.settingsProvider, this, selection)).start();
    }
  }

  protected boolean isPushable(@NotNull LogModel logModel) {
    if (logModel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      ViewMode selection = logModel.getStatusFilter();
      // With no commits, heads or remote selected, the directory selection decides: it must be a
      // single item whose repository config lists at least one remote.
      if (!selection.hasCommits() && selection.getHeads().isEmpty() && selection.getRemote() == null) {
        TrackedItem item = logModel.getDirectorySelection().getSingleChange();
        return item != null && item.getFileInfo().getConfig() != null && !item.getFileInfo().getConfig().getRemotes().isEmpty();
      } else {
        return this.isPushAvailable(logModel);
      }
    }
  }

  void doPush(@NotNull BranchContext branchContext, @NotNull ViewMode selection) {
    if (branchContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      PushController controller = new PushController(this.settingsProvider.getSettings(branchContext), this.settingsProvider.getDialogState(), this.settingsProvider.getRepository(), super.context, this.context, this.remoteSetup);
      // Selected commits come first, then selected heads, then the branch HEAD points to. If HEAD
      // points to no branch, an info dialog is shown and nothing is pushed.
      if (selection.hasCommits()) {
        controller.pushRefs(branchContext, CommitLogEntry.toCommits(selection.getSelectedCommits()), false);
      } else if (!selection.getHeads().isEmpty()) {
        controller.pushRefs(branchContext, CommitLogEntry.toCommits(selection.getHeads()), false);
      } else {
        ActionContext owner = super.context.getActionContext();
        RefName branch = branchContext.getHead();
        if (branch == null) {
          Dialogs.showInfo(PushTexts.getShortName(), "HEAD does not point to a branch.", "You have to create a branch for the current commit first.", false, owner);
        } else {
          controller.pushRefs(branchContext, Collections.singletonList(branch), false);
        }
      }
    }
  }

  void pushToRemote(@NotNull BranchContext branchContext, @NotNull RemoteUrlEntry remote) {
    if (branchContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (remote == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      ActionContext owner = super.context.getActionContext();
      // The loop filters remotes in place. Each entry that is not isLocal, or whose URL equals the
      // source remote's URL, is removed, so only isLocal entries with a different URL stay as
      // targets.
      List remotes = RemoteSelection.remotesOf(branchContext.getConfig(), false);
      Iterator iterator = remotes.iterator();

      while(true) {
        RemoteUrlEntry candidate;
        do {
          if (!iterator.hasNext()) {
            // Reached only after the whole list has been filtered. An empty result shows an info
            // message; otherwise the dialog offers the remaining remotes.
            if (remotes.isEmpty()) {
              Dialogs.showInfo(PushTexts.getPushToLabel(), "No more Git remote found.", "There is no other Git-remote to which branches of the selected remote could be pushed.", false, owner);
              return;
            }

            PushBranchesDialog dialog = new PushBranchesDialog(remote.createUrl(), remotes, super.context.getActionContext());
            dialog.open(new PushBranchesConfirmAction(this, dialog, remote, branchContext));
            return;
          }

          candidate = (RemoteUrlEntry)iterator.next();
        } while(candidate.isLocal() && !candidate.getUrl().equals(remote.getUrl()));

        iterator.remove();
      }
    }
  }

  @Override
  protected boolean include(Ancestor ancestor) {
    return this.isPushAvailable((LogModel)ancestor);
  }

  @Override
  protected boolean matchFiltered(Object item) {
    return this.isPushable((LogModel)item);
  }

  @Override
  protected void handle(Object item) {
    this.performPush((LogModel)item);
  }
}
