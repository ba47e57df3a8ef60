/*
 * Adapts a CommitSummary to OutgoingCommit. The id, date, message and group are read from the
 * summary on every call, while the title, sort key and both flags are fixed at construction. The
 * repository holder answers both getTarget and getBranch. equals is not overridden, so two entries
 * for the same commit compare by identity.
 */
package norterex;

import java.util.Date;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable row of a commit list, combining commit info, repository, sort key and flags.
 */
final class OutgoingCommitEntry
    implements OutgoingCommit
{
    private final String title;
    private final CommitSummary revisionInfo;
    /**
     * Typed as Repository3, so the one object can be returned both as a BranchContext and as a
     * RepositoryFileMapper.
     */
    private final Repository3 stateHolder;
    private final TimestampSortKey styleSource;
    private final boolean active;
    private final boolean highlighted;

    public OutgoingCommitEntry(@NotNull final String title, @NotNull final CommitSummary revisionInfo,
                        @NotNull final Repository3 stateHolder, @NotNull final TimestampSortKey styleSource, final boolean active,
                        final boolean highlighted)
    {
        this.title = title;
        this.revisionInfo = revisionInfo;
        this.stateHolder = stateHolder;
        this.styleSource = styleSource;
        this.active = active;
        this.highlighted = highlighted;
    }

    /**
     * Each call builds a new pair of the commit message and the metadata.
     */
    @Override
    public Pair getGroup()
    {
        return new Pair(revisionInfo.getCommitMessage(), revisionInfo.getMetaData());
    }

    @NotNull
    public String getId2()
    {
        // getId2 gives the summary's subject text, while getId gives its RevisionId.
        return revisionInfo.getSubject();
    }

    @NotNull
    public BranchContext getTarget()
    {
        return stateHolder;
    }

    @Nullable
    @Override
    public RevisionId getId()
    {
        return revisionInfo.getId();
    }

    @Nullable
    @Override
    public Date getDate()
    {
        return revisionInfo.getCommitterDate();
    }

    @Override
    public String getMessage()
    {
        // The same text also forms the first value of getGroup.
        return revisionInfo.getCommitMessage();
    }

    /**
     * Returns the highlighted flag given at construction.
     */
    @Override
    public boolean isMerge()
    {
        return highlighted;
    }

    @NotNull
    public String getName()
    {
        return title;
    }

    @NotNull
    public CommitSummary getInfo()
    {
        return revisionInfo;
    }

    @NotNull
    public TimestampSortKey getDisplayKey()
    {
        return styleSource;
    }

    public boolean isActive()
    {
        // Exposed only by this class; OutgoingCommit declares no accessor for it.
        return active;
    }

    /**
     * Returns the repository holder, the same object as getTarget.
     */
    @Override
    public RepositoryFileMapper getBranch()
    {
        return getTarget();
    }
}
