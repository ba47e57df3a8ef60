/*
 * Decides whether the log view's push operation applies and, when it does, starts the push itself.
 * isApplicable collects the commits of the view's local and remote branch state, requiring a
 * single item when either is present. If any commits were found, it builds a fresh PushController
 * from the owning LogPushAction's push context, options and helper and calls pushBranches.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class PushSelection extends ApplicableOperation {
    final ViewMode state;
    final LogPushAction owner;

    PushSelection(LogPushAction owner, Set branches, LogModel logModel, AppliedContext context, OperationContext operationContext, ActionItem actionItem, ViewMode state) {
        super(branches, logModel, context, operationContext, actionItem);
        this.owner = owner;
        this.state = state;
    }

    @Override
    protected boolean isApplicable(@NotNull Set items) {
        if (items == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            List refs = new ArrayList();
            if(this.state.hasLocalBranch()) {
                // Either branch state allows only one selected item; more than one fails the
                // argument check.
                Preconditions.checkArgument(items.size() == 1);
                refs.addAll(CommitLogEntry.toCommits(this.state.getLocalCommits()));
            }

            if(this.state.hasRemoteBranch()) {
                Preconditions.checkArgument(items.size() == 1);
                refs.addAll(CommitLogEntry.toCommits(this.state.getRemoteCommits()));
            }

            // Returns false, and pushes nothing, when the filter holds no commits. The first item
            // must work both as a RepositoryFileMapper for settings and as a BranchContext for the push.
            if(refs.size() > 0) {
                (new PushController(this.owner.pushContext.getSettings((RepositoryFileMapper)items.iterator().next()), this.owner.pushContext.getDialogState(), this.owner.pushContext.getRepository(), this.owner.context, this.owner.pushOptions, this.owner.pushHelper)).pushBranches((BranchContext)items.iterator().next(), refs);
                // True means the push has already been started, not just that it could be.
                return true;
            } else {
                return false;
            }
        }
    }
}
