/*
 * Runs once the compare dialog closes: it reads the chosen file and direction and submits a
 * CompareDocument to the owner's queue, along with the owner's options, settings and callback.
 */
package norterex;

import java.io.File;

class CompareFileJob extends AbstractAction {
    final CompareDialog dialog;
    final CompareFileAction owner;
    final RepositoryFileMapper repository;
    final SelectionState change;

    CompareFileJob(CompareFileAction owner, CompareDialog dialog, SelectionState change, RepositoryFileMapper repository) {
        super();
        this.owner = owner;
        this.dialog = dialog;
        this.change = change;
        this.repository = repository;
    }

    @Override
    protected void execute() {
        // Requires that a compare button has closed the dialog; otherwise getSelectedFile throws.
        File file = dialog.getSelectedFile();
        boolean before = dialog.isCompareBefore();
        owner.repository.submit(new CompareDocument(change, before, file, owner.options, repository, owner.settings, owner.callback));
    }
}
