package norterex;

import org.jetbrains.annotations.NotNull;

/** Creates column labels for named revisions. */
class RevisionLabelFunction extends LabelColumn<NamedRevision>
{
    final ParentSelectionDialog owner;

    /**
     * Constructs a new instance.
     *
     * @param dialog the owning dialog
     * @param heading the heading of the column
     */
    RevisionLabelFunction(ParentSelectionDialog dialog, final String heading)
    {
        super(heading);
        owner = dialog;
    }

    /** {@inheritDoc} */
    @Override
    public String getText(@NotNull final NamedRevision revision)
    {
        // Shows the revision in shortened form; the name of the revision is not used in this
        // column.
        return ShaShortener.shorten(revision.getRevision());
    }
}
