package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Represents all actions that can be run on a merge. */
public class MergeActions
{
    /**
     * Chooses the ref to merge for the given entry: a branch, else a feature, else the commit.
     *
     * @param context the entry
     * @return the ref to merge
     */
    @NotNull
    public static TextPair selectBaseRef(@NotNull StashEntryInfo context)
    {
        LogEntry featureEntry = null;
        LogEntry branchEntry = null;
        // A later branch replaces an earlier one unless the earlier label ends in "/master". With
        // parents dev, origin/master and topic, origin/master wins. Of several features, the last
        // one seen is kept.
        for (final LogEntry logEntry : (List<LogEntry>) context.getParents())
        {
            if (logEntry.isBranch())
            {
                // once a branch ending in "/master" is found, it is kept
                if (branchEntry == null || !branchEntry.getLabel().endsWith("/master"))
                {
                    branchEntry = logEntry;
                }
            }
            else if (logEntry.isFeature())
            {
                featureEntry = logEntry;
            }
        }

        // Any branch beats any feature regardless of order. The raw commit is used only when no
        // parent is a branch or feature, including when there are no parents at all.
        if (branchEntry != null)
        {
            // prefer the branch, otherwise the feature, otherwise the commit
            return branchEntry.getCommit();
        }
        else if (featureEntry != null)
        {
            return featureEntry.getCommit();
        }
        else
        {
            return new ObjectIdAdapter(context.getCommit());
        }
    }

    /**
     * Can the repository's HEAD be fast-forwarded to the commit, that is, is HEAD a proper
     * ancestor of it? False without a HEAD.
     */
    public static boolean canFastForward(@NotNull final RevisionId commit, @NotNull final Repository3 repository, @NotNull final RepositoryOpener opener, @NotNull final CancelToken cancelToken) throws ProcessException
    {
        final LocalRepository local = opener.open(repository);
        try
        {
            final LocalRepository2 git = local.getValidRepository();
            final RevisionId head = git.getHead();
            if (head == null || head.equals(commit))
            {
                return false;
            }
            if (cancelToken.isCancelled())
            {
                throw new ProcessCancelledException();
            }
            final RevWalk walk = new RevWalk(git.getRepository());
            try
            {
                return walk.isMergedInto(walk.parseCommit(Shas.toObjectId(head)), walk.parseCommit(Shas.toObjectId(commit)));
            }
            finally
            {
                walk.release();
            }
        }
        catch (IOException e)
        {
            throw new ProcessException(e);
        }
        finally
        {
            local.close();
        }
    }

    /**
     * Runs the action, first asking for confirmation if the SVN repository
     * was cloned without support for all properties.
     */
    public static void confirmMergeAndRun(@NotNull final String mergeName, @Nullable final RepositoryFeatures repositoryGitSvn, @NotNull final ActionContext actionContext, final Runnable runAction)
    {
        // A null feature set counts as fully supported, so the action runs at once. In the other
        // case the action runs only after the user confirms.
        if (repositoryGitSvn != null && !repositoryGitSvn.isFullySupported())
        {
            final ConfirmDialog dialog = new ConfirmDialog("SVN repository",
                    "Merging and cherry-picking is not fully functional.",
                    "The repository has been cloned without support for all properties what may result in " +
                            "lossy merges (property changes might be missed). Please re-clone the " +
                            "repository to have the Merge functionality working properly.\n\nDo you want to " +
                            "proceed with the " + mergeName + " anyway?",
                    mergeName, true, null, actionContext);
            dialog.open(new RunnableAction(runAction));
        }
        else
        {
            runAction.run();
        }
    }

    /**
     * Checks whether the given revision can be merged into HEAD by fast-forward.
     */
    public static boolean mergeInto(final RevisionId revision, final RepositoryFileMapper fileMapper, final RepositoryOpener opener, @NotNull final CancelToken cancelToken) throws ProcessException
    {
        // The repository is opened for this check alone and is closed in the finally block, even
        // when the walk is cancelled or throws.
        final LocalRepository localRepository = opener.open(fileMapper);
        try
        {
            final RevisionId head = localRepository.getValidRepository().getHead();

            final MergeBaseWalker merger = new MergeBaseWalker(localRepository.getValidRepository());
            // The given revision is marked green and HEAD red. The result of hasCommonCommit is
            // what callers treat as whether a fast-forward is possible.
            merger.addGreen(revision);
            merger.addRed(head);
            return merger.hasCommonCommit(cancelToken);
        }
        finally
        {
            localRepository.close();
        }
    }

    /**
     * Checks whether a fast-forward is possible and asks how to merge the given target.
     */
    public static void startMerge(final RevisionId formatted, final TextPair direction, final RepositoryFileMapper baseRefName, final CommandSetMarker dataStorageListener, final RepositoryOpener remoteRepository, @NotNull final RepositoryState4 headingPrefix)
    {
        // The label shown to the user depends on the ref type. A bare commit shows its short hash,
        // and every other ref shows its first text quoted as a branch.
        final String target = direction instanceof ObjectIdAdapter
                ? "commit " + ShaShortener.shorten(((ObjectIdAdapter) direction).getObjectId())
                : "branch '" + direction.getFirst() + "'"
                ;
        dataStorageListener.register(new MergePrepareOperation(formatted, baseRefName, remoteRepository, target, direction, dataStorageListener, headingPrefix));
    }

    /**
     * Starts a Merge with the given baseRefName and selected options.
     */
    public static void startMergeWithOptions(@NotNull final TextPair commit, final boolean fastForwardOnly, final boolean noCommit, final RepositoryFileMapper baseRefName, final CommandSetMarker progress, @NotNull final RepositoryState4 headingPrefix)
    {
        progress.execute(
        									new MergeOperation(baseRefName, commit, fastForwardOnly, noCommit, headingPrefix),
        									new PrefixFilter("Merge"));
    }

    /**
     * Is it possible to request a merge for the entry of the given row?
     */
    public static boolean hasMergeTarget(final ViewMode logTable)
    {
        final CommitLogEntry entry = logTable.getSingleCommit();
        // An ahead entry is a merge target only when it has a parent ref to merge from. Every
        // other entry counts as a target.
        return (entry != null && (!entry.isEnabled() || entry.getParents() != null));
    }

    /**
     * Starts a Merge with the branch selected in the table.
     *
     * @see    #hasMergeTarget(ViewMode)
     */
    public static void mergeFromRequest(final ViewMode logTable, final RepositoryOpener traversedState, final CommandSetMarker b, @NotNull final RepositoryState4 headingPrefix)
    {
        // Expects hasMergeTarget to hold for the selected row. For an ahead entry, a missing
        // parent ref fails in checkNotNull.
        final CommitLogEntry entry = logTable.getSingleCommit();

        RevisionId objectId;
        RefName name;
        if (entry.isEnabled())
        {
            // For an ahead entry, both the commit and the ref come from its parent ref and not
            // from the entry itself.
            final RefTarget refEntry = Preconditions.checkNotNull(entry.getParents());
            objectId = refEntry.getCommitId();
            name = refEntry.getRef();
        }
        else
        {
            objectId = entry.getCommit().getCommitId();
            name = entry.getRef();
        }

        startMerge(objectId, name, logTable.getRepositoryFile(), b, traversedState, headingPrefix);
    }
}
