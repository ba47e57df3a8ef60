/*
 * A commit view column whose cell text is the author email from each commit's info. getText
 * delegates to getSecondaryLabel, so both give the same text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SecondaryLabelColumn
    extends CommitViewProvider
{
    @NotNull
    final CommitMoveList owner;

    SecondaryLabelColumn(final CommitMoveList owner, final String caption, final CommitSelectionTracker source)
    {
        super(caption, source);
        this.owner = owner;
    }

    public String getSecondaryLabel(@NotNull final OutgoingCommitEntry commit)
    {
        return commit.getInfo().getAuthorEmail();
    }

    @Override
    public String getText(final OutgoingCommitEntry value)
    {
        return getSecondaryLabel((OutgoingCommitEntry)value);
    }
}
