package norterex;

/** Task to be executed if a merge option was chosen. */
class MergeOptionListener implements DialogOption
{
    final int fastForwardIndex;
    final MergeOptionsPrompt dialog;

    /**
     * Constructs a new instance.
     *
     * @param dialog the dialog this action belongs to
     * @param fastForwardIndex the index of the first option after the fast-forward option
     */
    MergeOptionListener(final MergeOptionsPrompt dialog, final int fastForwardIndex)
    {
        this.dialog = dialog;
        this.fastForwardIndex = fastForwardIndex;
    }

    /** {@inheritDoc} */
    @Override
    public void onResult(final int result)
    {
        // A negative result means the dialog was cancelled, and no merge is started.
        if (result < 0)
        {
            // cancelled
            return;
        }

        // The chosen option is mapped by its position relative to fastForwardIndex. With index 1,
        // choosing 0 means fast-forward only and choosing 1 means no commit. With index 0,
        // choosing 0 means no commit, and no choice can be fast-forward. These checks must match
        // the option order built in MergeOptionsPrompt.
        final boolean doFastForward = result < fastForwardIndex;
        final boolean doNoCommit = result == fastForwardIndex;

        MergeActions.startMergeWithOptions(dialog.operation.target, doFastForward, doNoCommit, dialog.operation.context, dialog.operation.progress, dialog.operation.listener);
    }
}
