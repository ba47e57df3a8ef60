/*
 * Action that lets the user pick a new phase for one selected commit. The commit's current phase
 * seeds a SetPhaseAction dialog, and a ChangePhaseJob does the actual change.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ChangePhaseAction extends AbstractRepoAction<RevisionSelection> {
    final ExtensionsRequest context;

    public ChangePhaseAction(@NotNull RevisionSelection selection,
                             @NotNull ExtensionsRequest context) {
        super(selection);

        this.context = context;

        selection.addListener(this);
    }

    @Override
    protected boolean include(Ancestor model) {
        return isEnabled((RevisionSelection) model);
    }

    protected boolean isEnabled(@NotNull RevisionSelection selection) {
        // Passing false means a root commit, one with no parents, disables the action even when it
        // is the only selection.
        return selection.getSingleNode(false) != null;
    }

    @Override
    protected void onItemSelected(Object model) {
        performAction((RevisionSelection) model);
    }

    protected void performAction(@NotNull RevisionSelection selection) {
        final HgLogEntry entry = Preconditions.checkNotNull(selection.getSingleRef());

        final SetPhaseAction phaseAction = new SetPhaseAction(entry.getChangesetPhase(), context.getActionContext());
        // The job is given the dialog itself, so it can read the phase the user chose rather than
        // the starting one.
        phaseAction.open(new ChangePhaseJob(this, selection, entry, phaseAction));
    }
}
