/*
 * run reads the current branch before pulling, pulls with rebase when the merge type asks for it,
 * and otherwise, if update is on, first moves the working copy to the branch's only head when it
 * sits on none, then merges a newly arisen second head. The merge is committed only when it leaves
 * nothing unresolved, and the entry is reported done to the execution context once these steps
 * return. The helpers read the branch afresh from the session each time, so head counts before and
 * after the pull can differ.
 */
package norterex;

import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

/**
 * Pulls one repository from the named remote and, when asked, updates and merges the new heads.
 */
final class HgPullOperation extends AbstractRepositoryOperation {

    /**
     * Name of the remote, passed to the pull as it stands.
     */
    private final String remote;
    private final boolean update;
    private final MergeType mergeType;

    public HgPullOperation(@NotNull Set set, @NotNull String remote, boolean update, MergeType mergeType) {
        super(set);
        // The superclass receives the set before this check, since its constructor must run first.
        if (set == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (remote == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (mergeType == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        // Merge or rebase without update is rejected, so the caller must keep NONE whenever update
        // is off.
        Preconditions.checkArgument(update || mergeType == MergeType.NONE);
        this.remote = remote;
        this.update = update;
        this.mergeType = mergeType;
    }

    @Override
    protected void run(@NotNull RepositoryFile entry, @NotNull HgSession session, @NotNull OperationReporter progressReporter, @NotNull ExecutionContext executionContext, @NotNull Flags flags, @NotNull CancelToken cancelToken) throws ProcessException {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (session == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (progressReporter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (executionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (flags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        log.info("Pull " + entry + " (remote=" + remote + ";update=" + update + ";mergeType=" + mergeType + ")");
        // The branch is read before the pull, so later steps can compare head counts before and
        // after.
        BranchEntry branch = currentBranch(session);
        OutputListener progressMonitor = progressReporter.getStatus();
        // Rebase is done inside the pull itself, which is why the update and merge steps below
        // skip it.
        boolean rebase = mergeType == MergeType.REBASE;
        // If the pull throws, the later steps and the completion report are skipped.
        session.createPull()
            .pull(remote, rebase, progressMonitor, flags, cancelToken);
        if (update && mergeType != MergeType.REBASE) {
            // Runs before the merge check, reading the branch as it is after the pull.
            checkRemoteHead(progressMonitor, session);
            // A merge needs the pre-pull branch; with no branch set, only the update runs.
            if (mergeType == MergeType.MERGE && branch != null) {
                mergeHeads(branch, progressMonitor, session);
            }
        }
        // Reached only when every step above returned normally, including the cases where a step
        // chose to do nothing.
        executionContext.onChange(entry, Detail.DONE, false);
    }

    private static void checkRemoteHead(@NotNull OutputListener progressMonitor, @NotNull HgSession session) throws ProcessException {
        if (progressMonitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (session == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        Repository5 connection = session.getConnection();
        // Read after the pull, so the heads include those just pulled.
        BranchEntry currentBranch = currentBranch(session);
        if (currentBranch == null) {
            return;
        }
        RevisionId headRevisionOrNull = connection.getHeadRevisionOrNull();
        // The post-pull list serves both the membership test below and the single-head target.
        List heads = currentBranch.getHeads();
        // If the working copy already sits on one of the branch heads, no update is needed.
        if (headRevisionOrNull != null) {
            for (BranchHead head : (List<BranchHead>) heads) {
                if (head.getId().equals(headRevisionOrNull)) {
                    return;
                }
            }
        }
        // With zero or several heads the target is ambiguous, so no update is done.
        if (heads.size() != 1) {
            return;
        }
        RevisionId id = ((BranchHead) heads.get(0)).getId();
        // The update runs in CHECK mode with default flags and no cancel token, so the caller's
        // cancel token cannot stop it.
        session.createUpdate()
            .update(HgUpdateMode.CHECK, new ObjectIdAdapter(id), progressMonitor, Flags.DEFAULT, CancelToken.NONE);
    }

    /**
     * Returns null and logs a warning when the repository has no current branch.
     */
    private static BranchEntry currentBranch(HgSession session) {
        if (session == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        Repository5 connection = session.getConnection();
        HgRefName branch = connection.getBranch();
        if (branch == null) {
            log.warn("Can't update repository, it has currently no branch set.");
            return null;
        }
        // The branch is looked up by name in the dirstate.
        return connection.getDirState()
            .findBranch(branch);
    }

    private static void mergeHeads(@NotNull BranchEntry branch, @NotNull OutputListener progressMonitor, @NotNull HgSession session) throws ProcessException {
        if (branch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (progressMonitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (session == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        // Merges only when the branch had exactly one head before the pull and has exactly two
        // after it; for example, 1 head before and 2 after merges, while 1 and 3 do not.
        if (branch.getHeads()
            .size() != 1) {
            log.info("Branch didn't have exactly one head before the pull, not going to merge.");
            return;
        }
        // Read again after the pull; the branch argument still holds the heads from before it.
        BranchEntry currentBranch = currentBranch(session);
        if (currentBranch == null) {
            return;
        }
        List heads = currentBranch.getHeads();
        // The pre-pull check already required one head, so a count of one now means no new head
        // arrived.
        if (heads.size() == 1) {
            log.debug("Branch has exactly one head after pull, not going to merge anything.");
            return;
        }
        if (heads.size() > 2) {
            log.info("Branch has more than 2 heads after pull, not going to merge anything.");
            return;
        }
        // A null revision and false for the whitespace option; like the update, it ignores the
        // caller's cancel token.
        session.createMerge()
            .merge(null, false, progressMonitor, Flags.DEFAULT, CancelToken.NONE);
        // Commits only after a merge without conflicts; any conflict leaves the merge uncommitted
        // for the user.
        if (session.getConnection()
            .getWorkingState()
            .getUnresolved()
            .size() > 0) {
            log.info("Merge resulted in conflicts; won't commit.");
        } else {
            // Commits all changes with a fixed message, again without the caller's cancel token.
            session.createCommit()
                .commitAll("Auto-merged heads.", progressMonitor, Flags.DEFAULT, CancelToken.NONE);
        }
    }
}
