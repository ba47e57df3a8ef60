/*
 * Decides whether a commit may be amended and, if so, whether the user must first confirm amending
 * a pushed commit. checkAmendAllowed runs off the SWT thread and may record a block reason or mark
 * the head as pushed. checkAmendTarget adds a reason only while none is recorded. The commit
 * dialog reads getBlockReason to disable its amend checkbox, and confirmAmend, on the SWT thread,
 * either runs the continuation at once or asks first. Both flags are plain fields, so the checks
 * must finish before the dialog reads them.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import lombok.SneakyThrows;

final class AmendGuard {
    /**
     * Null while amending is permitted; otherwise the text shown beside the disabled amend
     * checkbox.
     */
    private String blockReason;
    /**
     * Set only when the head is pushed and the dialog state has local changes; confirmAmend then
     * asks before continuing.
     */
    private boolean pushedCommit;

    public AmendGuard() {
    }

    @SneakyThrows
    public void checkAmendAllowed(LocalRepository repository, CommitWizardContext gui, CancelToken token) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (gui == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (token == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            // The branch lookup may block, so this must not run on the SWT thread.
            SwtThreads.checkNotSwtThread();
            // Three outcomes: null means there is no earlier commit, true means the head is
            // pushed, and false leaves both fields untouched.
            Boolean pushed = BranchTracking.isPushable(repository, token);
            if (pushed == null) {
                this.blockReason = "Can\'t amend first commit.";
            } else if (pushed) {
                // A pushed head with local changes stays amendable but needs confirmation; without
                // them amending is blocked and the message points to the preference that allows
                // it.
                if (gui.getDialogState().hasLocalChanges()) {
                    this.pushedCommit = true;
                } else {
                    this.blockReason = "Can\'t modify an already pushed commit. If you know what you are doing and want to enable it, select the option \'" + PushTexts.getAllowModifyingLabel() + "\' in the preferences.";
                }
            }

        }
    }

    public void checkAmendTarget(RepositoryFile entry, int count, boolean isMergeCommit) {
        // A reason that is already recorded is kept; these checks never replace it.
        if (this.blockReason == null) {
            // When the entry's root is a Repository3, only its revision info decides, and the
            // count and merge checks are skipped.
            if (entry != null && entry.getRoot() instanceof Repository3) {
                BranchContext tracking = (BranchContext) entry.getRoot();
                RevisionInfo svnRevision = tracking.getBranchType();
                if (svnRevision != null && !svnRevision.hasNoRevision()) {
                    this.blockReason = "Can\'t amend already pushed SVN commit.";
                }
            } else if (count > 1) {
                this.blockReason = "Can\'t amend when committing to multiple repositories.";
            } else if (count == 0 && isMergeCommit) {
                this.blockReason = "Can\'t amend a merge commit.";
            }

        }
    }

    public String getBlockReason() {
        return this.blockReason;
    }

    public void confirmAmend(String confirmText, ActionContext context, Runnable onConfirm) {
        if (context == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            // Shows a dialog, so it must run on the SWT thread.
            SwtThreads.checkSwtThread();
            // Without the pushed flag the continuation runs synchronously and no dialog appears.
            if (!this.pushedCommit) {
                onConfirm.run();

            } else {

                ConfirmDialog dialog = new ConfirmDialog(confirmText, "Are you sure to amend an already pushed commit?", "If you amend a pushed commit, you will need to force-push it later. This might overwrite other users\' changes.", "Amend", true, null, context);
                // The task runs onConfirm when the dialog executes it.
                dialog.show(new AmendConfirmTask(this, onConfirm));
            }
        }
    }

}
