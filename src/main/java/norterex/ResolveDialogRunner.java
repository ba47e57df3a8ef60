/*
 * Shows the resolve choice dialog using the factory's allowed and stageable sets. First it turns
 * each selected RepoEntry into its RepositoryFile descriptor. When the dialog is confirmed it runs
 * ResolveFinishTask with those descriptors.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;

class ResolveDialogRunner implements ActionHandler {
    final ConflictLabels conflictInfo;
    final LocalRepository session;
    final ResolveConflictsFactory owner;

    ResolveDialogRunner(ResolveConflictsFactory factory, ConflictLabels conflictLabels, LocalRepository repository) {
        this.owner = factory;
        this.conflictInfo = conflictLabels;
        this.session = repository;
    }

    @Override
    public void run(ActionContext actionContext) {
        if (actionContext == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Collection<RepositoryFile> fileEntries = new ArrayList<RepositoryFile>();
        // files holds the RepoEntry objects gathered by resolveConflicts, so the unchecked cast
        // matches.
        for (RepoEntry entry : (Collection<RepoEntry>) this.owner.files) {
            fileEntries.add(entry.getDescriptor());
        }
        ResolveChoiceDialog dialog = new ResolveChoiceDialog(this.conflictInfo, this.owner.choices, this.owner.stageableChoices, actionContext);
        dialog.open(new ResolveFinishTask(this, dialog, fileEntries));
    }
}
