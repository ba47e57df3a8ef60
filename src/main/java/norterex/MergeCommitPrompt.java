/*
 * Builds the dialog that offers merging instead of rebasing when a merge-commit is among the
 * commits to rebase; the commit's shortened id goes into the explanation text.
 */
package norterex;

final class MergeCommitPrompt extends DialogFactory {
    final RevisionId commit;
    final ActionContext context;

    MergeCommitPrompt(RevisionId commit, ActionContext context) {
        this.commit = commit;
        this.context = context;
    }

    @Override
    protected Dialog createDialog() {
        ConfirmDialog dialog = ConfirmDialog.show(PullMessages.pullTitle(),
                "Do you want to merge your local changes instead of rebasing?",
                "Amongst the changes to rebase there is merge-commit " +
                        ShaShortener.shorten(commit) + ". Rebasing merge-commits can easily cause troubles.",
                "Merge", "Rebase", true, true, context);
        // A null from ConfirmDialog.show becomes an IllegalStateException, so createDialog never
        // returns null.
        if (dialog == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return dialog;
        }
    }
}
