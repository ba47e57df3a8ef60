package norterex;

import org.jetbrains.annotations.NotNull;

/** Dialog to ask user whether the rebased commit should be tagged. */
class RebaseTagPrompt extends DialogFactory
{
    final RebaseTagOwner owner;

    /**
     * Constructs a new instance.
     *
     * @param owner provides the commit and the context
     */
    RebaseTagPrompt(final RebaseTagOwner owner)
    {
        this.owner = owner;
    }

    /** {@inheritDoc} */
    @Override
    @NotNull
    protected Dialog createDialog()
    {
        // Asks whether to tag the commit before the rebase, because afterwards that commit is no
        // longer reachable. "Add Tag" is the confirming choice.
        return ConfirmDialog.show(
            RebaseTexts.getName(), "Should commit " + ShaShortener.shorten(owner.commit) + " be tagged?",
            "After the rebase, the remaining commit won't be reachable anymore.",
            "Add Tag", "Skip Tag", true, false,
            owner.context);
    }
}
