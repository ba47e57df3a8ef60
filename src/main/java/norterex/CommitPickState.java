/*
 * Mutable record for one file or directory path whose commit is being picked. The path, its view
 * form and the label are fixed at construction. The change type, target commit, pick commit and
 * rename position are set later. resolveCommit chooses between the pick and target commits by
 * change type, so the matching setter must have run before it is called. Picked entries accumulate
 * through addEntry and are exposed read-only.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class CommitPickState
{
    /**
     * Owned by this object; callers see only an unmodifiable view, so addEntry is the only way to
     * grow the list.
     */
    private final List pickedCommits;
    private final FilePath commit;
    private final FilePath commitView;
    private final EntryType mode;
    private final String label;
    private RevisionId targetCommit;
    private ChangeType kind;
    private RenameInfo position;
    private RevisionId pickCommit;

    public CommitPickState(
            final FilePath commit,
            final EntryType mode,
            final String label)
    {
        if (commit == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (mode == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        pickedCommits = new ArrayList();
        // Only FILE and TREE (a directory) are accepted; anything else throws.
        Preconditions.checkArgument(mode == EntryType.FILE || mode == EntryType.TREE);
        this.mode = mode;
        this.commit = commit;
        // Derived once from the path, so it cannot drift from the path after construction.
        commitView = PathUtils.getViewPath(commit);
        this.label = label;
    }

    @Override
    public String toString()
    {
        return commit.toString() + DebugStrings.identitySuffix(this);
    }

    public FilePath getCommit()
    {
        final FilePath commit = this.commit;
        if (commit == null) {throw new IllegalStateException(String.format("@NotNull method must not return null"));} //$NON-NLS-1$
        return commit;
    }

    public FilePath getCommitView()
    {
        final FilePath commitView = this.commitView;
        if (commitView == null) {throw new IllegalStateException(String.format("@NotNull method must not return null"));} //$NON-NLS-1$
        return commitView;
    }

    public EntryType getMode()
    {
        final EntryType mode = this.mode;
        if (mode == null) {throw new IllegalStateException(String.format("@NotNull method must not return null"));} //$NON-NLS-1$
        return mode;
    }

    public ChangeType getKind()
    {
        return kind;
    }

    public void setKind(final ChangeType kind)
    {
        this.kind = kind;
    }

    public List getPickedCommits()
    {
        // The view is live: entries added later through addEntry also appear in a list returned
        // earlier.
        return Collections.unmodifiableList(pickedCommits);
    }

    public RevisionId getPickCommit()
    {
        return pickCommit;
    }

    public void setPickCommit(final RevisionId pickCommit)
    {
        // Unlike setTargetCommit, this setter rejects null.
        this.pickCommit = (RevisionId)Preconditions.checkNotNull(pickCommit);
    }

    public RevisionId resolveCommit()
    {
        // For DELETED, the target commit is used; for any other kind, including a null kind, the
        // pick commit is used. For example, kind DELETED with no target commit set throws
        // IllegalStateException even when a pick commit is present.
        final RevisionId commit =
                kind != ChangeType.DELETED ?
                    pickCommit :
                    targetCommit;

        if (commit == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null")); //$NON-NLS-1$
        }

        return commit;
    }

    public RevisionId getTargetCommit()
    {
        return targetCommit;
    }

    public void setTargetCommit(final RevisionId targetCommit)
    {
        this.targetCommit = targetCommit;
    }

    public RenameInfo getPosition()
    {
        return position;
    }

    public void setPosition(final RenameInfo position)
    {
        this.position = position;
    }

    public String getLabel()
    {
        return label;
    }

    public void addEntry(final CommitPickEntry entry)
    {
        pickedCommits.add(entry);
    }
}
