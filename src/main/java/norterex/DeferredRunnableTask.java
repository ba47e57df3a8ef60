package norterex;

/** Action item that passes its flag to the owning dialog when performed. */
final class DeferredRunnableTask extends ActionItem
{
    private final boolean force;
    final ParentSelectionDialog owner;

    /**
     * Constructs a new instance.
     *
     * @param dialog the owning dialog
     * @param label the label of the item
     * @param force the flag passed to the owner
     */
    DeferredRunnableTask(ParentSelectionDialog dialog, final String label, final boolean force)
    {
        super();
        owner = dialog;

        this.force = force;

        setText(label);
    }

    /** {@inheritDoc} */
    @Override
    protected void execute()
    {
        // The flag given at construction is passed on unchanged, so each item decides between its
        // two owner outcomes only through this value.
        ParentSelectionDialog.access$000(owner, force);
    }
}
