/*
 * Runs after the resolve choice dialog is confirmed. It registers either a ConflictSolverLauncher
 * for a single file or a ResolveFilesCommand with the chosen option and stage flag, labelled with
 * the shared resolve label.
 */
package norterex;

import java.util.Collection;

class ResolveFinishTask extends AbstractAction {
    final ResolveChoiceDialog dialog;
    final Collection files;
    final ResolveDialogRunner owner;

    ResolveFinishTask(ResolveDialogRunner runner, ResolveChoiceDialog dialog, Collection fileSet) {
        this.owner = runner;
        this.dialog = dialog;
        this.files = fileSet;
    }

    @Override
    protected void execute() {
        ResolveChoice choice = this.dialog.getSelectedChoice();
        CommandSetMarker session = this.owner.owner.context.getOperationFilter();
        // The solver is used only for one file. Any other CONFLICT_SOLVER case goes to
        // ResolveFilesCommand, which treats it like ASIS.
        if (choice == ResolveChoice.CONFLICT_SOLVER && this.files.size() == 1) {
            session.register(new ConflictSolverLauncher(this, session));
        } else {
            session.register(new ResolveFilesCommand(this.files, choice, this.dialog.isStageFile()), this.owner.owner.resolveLabel);
        }
    }
}
