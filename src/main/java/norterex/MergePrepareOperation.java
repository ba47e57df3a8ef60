/*
 * A repository operation that first asks MergeActions.mergeInto whether the stored revision can be
 * merged fast-forward, then returns a prompt offering the merge options. The constructor only
 * stores the revision, path, repository, source label, target, notifier and listener, and none of
 * them is used before run. The repository checked is the one stored at construction, not the state
 * argument of run.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Checks whether a fast-forward merge is possible and then asks how to merge. */
final class MergePrepareOperation implements RepositoryOperation<RepositoryOpener>
{
    final RevisionId revision;
    final RepositoryFileMapper context;
    final RepositoryOpener repository;
    final String label;
    final TextPair target;
    /**
     * Notifier and listener are only carried here for later steps; run itself never reads them.
     */
    final CommandSetMarker progress;
    final RepositoryState4 listener;

    /**
     * Constructs a new instance.
     *
     * @param revision   the revision to merge
     * @param context    the repository path
     * @param repository the repository
     * @param label      the label of the merge source
     * @param target     target of the merge
     * @param progress   the notifier
     * @param listener   the repository state listener
     */
    MergePrepareOperation(
        final RevisionId revision,
        final RepositoryFileMapper context,
        final RepositoryOpener repository,
        final String label,
        final TextPair target,
        final CommandSetMarker progress,
        final RepositoryState4 listener)
    {
        // No argument is checked; run passes revision, context and repository to the fast-forward
        // check exactly as given.
        this.revision = revision;
        this.context = context;
        this.repository = repository;
        this.label = label;
        this.target = target;
        this.progress = progress;
        this.listener = listener;
    }

    /** {@inheritDoc} */
    @Override
    public ActionHandler run(
        @NotNull final RepositoryOpener state,
        @NotNull final Flags flags,
        @NotNull final CancelToken cancellationToken,
        @NotNull final ActionContext context)
        throws ProcessException
    {
        // The fast-forward check opens the repository and may throw ProcessException or react to
        // cancellation. The dialog is built only after the check finishes, so the prompt always
        // knows which options to offer.
        final boolean mergePossibleFastForward = MergeActions.mergeInto(revision, this.context, repository, cancellationToken);
        // This operation is handed to the prompt so the chosen option can reach its target,
        // repository path, notifier and listener.
        return new MergeOptionsPrompt(this, mergePossibleFastForward);
    }
}
