/*
 * Immutable pair of a commit and a change type, collected through CommitPickState.addEntry. The
 * commit must not be null; the change type may be null.
 */
package norterex;

final class CommitPickEntry
{
    private final RevisionId commit;
    private final ChangeType kind;

    public CommitPickEntry(
            final RevisionId commit,
            final ChangeType kind)
    {
        if (commit == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        this.commit = commit;
        this.kind = kind;
    }

    public RevisionId getCommit()
    {
        final RevisionId commit = this.commit;
        if (commit == null) {throw new IllegalStateException(String.format("@NotNull method must not return null"));} //$NON-NLS-1$
        return commit;
    }

    /**
     * May return null, because the constructor does not check the change type.
     */
    public ChangeType getKind()
    {
        return kind;
    }
}
