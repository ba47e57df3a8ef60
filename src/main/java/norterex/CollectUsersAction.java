/*
 * Background step that collects the users known to the repository when a new review database is
 * created. It first sets the shared service's preference flag. It then gathers every ref and walks
 * the commits they point to, letting a UserEntryCollector fill a set of identities. It returns a
 * ConfigureUsersAction built from those identities as the follow-up handler.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CollectUsersAction extends SingleKeyOperation {
    /**
     * Creating task; its state field is the NotePullRequestService whose preference is set here.
     */
    @NotNull
    final InitializeDatabaseTask parent;

    CollectUsersAction(@NotNull InitializeDatabaseTask parent, @NotNull RepositoryFileMapper r) {
        super(r);
        this.parent = parent;
    }

    @Override
    @Nullable
    protected ActionHandler process(@NotNull RepositoryFile entry, @NotNull LocalRepository context, @NotNull OperationReporter progress, @NotNull ExecutionContext executionContext, @NotNull Flags flags, @NotNull CancelToken cancelToken) throws ProcessException {
        // Each null check names the offending parameter by its zero-based position, here "0" for
        // entry.
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (progress == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (executionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (flags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        // The flag is set before any refs are read or commits walked.
        this.parent.state.setPreference(true);
        flags.setStatus(Messages.get("Collecting users"));
        // Filled by the collector during the walk and handed on to the next action. It is the only
        // result that leaves this method.
        HashSet identities = new HashSet();
        ArrayList refs = new ArrayList();
        // the same list receives all three kinds of refs
        GitBranchListing.collectRefs(refs, refs, refs, context.getValidRepository().getRepository());
        // Scratch sets used by the collector while it gathers identities; they are dropped when
        // the method returns.
        HashSet lastNames = new HashSet();
        HashSet firstNames = new HashSet();
        HashSet ids = new HashSet();
        // The walk starts from the commits of all collected refs, so every reachable commit can
        // contribute an author. The cancel token lets it stop early.
        context.createCommitWalker().walk(BranchWithCommit.toCommits(refs), false, new UserEntryCollector(this, lastNames, ids, firstNames, identities), null, cancelToken);
        return new ConfigureUsersAction(this, identities);
    }
}
