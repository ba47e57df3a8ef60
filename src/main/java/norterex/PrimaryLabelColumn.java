/*
 * A commit view column whose cell text is the author name from each commit's info. getText
 * delegates to getPrimaryLabel, so both give the same text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PrimaryLabelColumn
    extends CommitViewProvider
{
    @NotNull
    final CommitMoveList owner;

    PrimaryLabelColumn(final CommitMoveList owner, final String caption, final CommitSelectionTracker source)
    {
        super(caption, source);
        this.owner = owner;
    }

    public String getPrimaryLabel(@NotNull final OutgoingCommitEntry commit)
    {
        return commit.getInfo().getAuthorName();
    }

    @Override
    public String getText(final OutgoingCommitEntry value)
    {
        return getPrimaryLabel(value);
    }
}
