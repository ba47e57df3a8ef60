/*
 * Opens the checkout dialog for a commit or a ref and turns the user's choice into a
 * CheckoutTarget. A CheckoutTarget is an immutable value holding what to check out, an optional
 * branch and two flags: whether to detach HEAD and whether to create the branch. Each static entry
 * point gives the dialog a resolver action, ResolveCheckoutTarget or ResolveCommitTarget. That
 * resolver reads the dialog once it is confirmed and passes the resulting target to the completion
 * handler.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CheckoutTarget {
    /**
     * Offers branches found on the selected commit's parents: one filtered list of local branches,
     * with the selected branch passed to the filter, and one filtered list of remote branches.
     */
    public static void checkoutCommits(@NotNull StashEntryInfo selectedCommit, @NotNull Collection commits, @Nullable RefName selectedBranch, @NotNull ActionContext actionContext, @NotNull CompletionHandler2 completionHandler) {
        List parents = selectedCommit.getParents();
        List localBranchesFromParentCommit = LogEntry.filter(parents, true, true, false, false, true, selectedBranch);
        List remoteBranchesFromParentCommit = LogEntry.filter(parents, false, false, true, false, true, null);
        ViewContext viewContext = AbstractBranchValidator.localOf(commits, selectedBranch);
        CheckoutCommitDialog dialog = new CheckoutCommitDialog(localBranchesFromParentCommit, remoteBranchesFromParentCommit, viewContext, actionContext);
        dialog.open(new ResolveCheckoutTarget(dialog, completionHandler, selectedCommit));
    }

    public static void checkoutRef(final @Nullable ObjectIdAdapter objectIdAdapter, @NotNull ViewContext viewContext, @NotNull ActionContext actionContext, @NotNull CompletionHandler2 completionHandler) {
        // Empty branch lists leave the dialog with only the new-branch and detach choices, which
        // are all that ResolveCommitTarget reads.
        CheckoutCommitDialog dialog = new CheckoutCommitDialog(Collections.emptyList(), Collections.emptyList(), viewContext, actionContext);
        dialog.open(new ResolveCommitTarget(dialog, completionHandler, objectIdAdapter));
    }

    @NotNull
    public static CheckoutTarget create(@NotNull TextPair objectIdAdapter, @Nullable RefName branch, boolean isConfirmed, boolean progress) {
        return new CheckoutTarget(objectIdAdapter, branch, isConfirmed, progress);
    }

    private final TextPair target;
    private final RefName branch;
    private final boolean detachHead;
    private final boolean createBranch;

    CheckoutTarget(@NotNull TextPair target, @Nullable RefName refName, boolean detachHead, boolean createBranch) {
        this.target = target;
        this.branch = refName;
        this.detachHead = detachHead;
        this.createBranch = createBranch;
    }

    @NotNull
    public TextPair getTarget() {
        return this.target;
    }

    @Nullable
    public RefName getBranch() {
        return this.branch;
    }

    public boolean isDetachHead() {
        return this.detachHead;
    }

    public boolean isCreateBranch() {
        return this.createBranch;
    }
}
