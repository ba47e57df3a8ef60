/*
 * Pull check that, when asked, takes the first working copy of the selection. If that working copy
 * has no remote paths, it shows an error. Otherwise it opens a PullDialog prefilled from that
 * copy's PullSettings and gives it a PullRunner to run. It returns true in both cases.
 */
package norterex;

import java.util.Set;

class PullCheck extends ApplicabilityCheckedAction {
    final PathsPullAction pullAction;

    PullCheck(PathsPullAction pullAction, ChangesPresenter changesPresenter, ExtensionsRequest request, RepositoryContext5 repositoryContext, ActionItem actionItem) {
        super(changesPresenter, request, repositoryContext, actionItem);
        this.pullAction = pullAction;
    }

    @Override
    protected boolean isApplicable(Set set, ChangeSelection changeSelection) {
        if (set == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (changeSelection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // Only the first element of the set is used, and an empty set throws
        // NoSuchElementException here.
        WorkingCopy workingCopy = (WorkingCopy) set.iterator().next();
        ActionContext actionContext = pullAction.context.getActionContext();
        // Settings are created per working copy, so the dialog starts from that repository's
        // stored remote and options.
        PullSettings pullSettings = pullAction.provider.createSettings(workingCopy);
        HgFileSelection fileSelection = workingCopy.getSelection();
        PathConfig pathConfig = workingCopy.getStatus();
        // With zero remote entries no dialog opens, and only the error message is shown.
        if (pathConfig.getEntries().isEmpty()) {
            Dialogs.showError(PullTexts.getLabel(), "No remote repository has been found.", "You first need to add a remote repository to pull from.", false, actionContext);
        } else {
            PullDialog pullDialog = new PullDialog(pullSettings, pathConfig, fileSelection, actionContext);
            pullDialog.setTitle(pullAction.bundle.getString("hg.pull"));
            // The runner gets the original set, so the pull covers every selected item even though
            // the dialog was set up from the first one.
            pullDialog.open(new PullRunner(this, pullDialog, fileSelection, set));
        }
        return true;
    }
}
