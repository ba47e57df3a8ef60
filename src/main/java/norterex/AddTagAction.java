/*
 * Menu action on a RevisionSelection that is enabled only while getSingleRef returns an entry,
 * meaning one selected node carrying a log entry. On activation it queues an add-tag operation for
 * that commit. The constructor registers the action as a selection listener so its state is
 * re-evaluated after each change.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class AddTagAction extends AbstractRepoAction<RevisionSelection> {

    private final ExtensionsRequest context;

    public AddTagAction(@NotNull RevisionSelection selection, @NotNull ExtensionsRequest context) {
        super(selection);

        this.context = context;
        selection.addListener(this);
    }

    @Override
    protected boolean include(Ancestor model) {
        return isEnabled((RevisionSelection) model);
    }

    protected boolean isEnabled(@NotNull RevisionSelection selection) {
        return selection.getSingleRef() != null;
    }

    @Override
    protected void onItemSelected(Object model) {
        performAction((RevisionSelection) model);
    }

    protected void performAction(@NotNull RevisionSelection selection) {
        // This relies on isEnabled having found a single ref. If the selection changed before the
        // click, there is no entry to tag.
        final HgLogEntry entry = Preconditions.checkNotNull(selection.getSingleRef());
        final HgRepository mapper = selection.getCommitRepo();
        // An empty repository stops here, before anything is registered on the cache.
        if (!ExtensionAwareAction.checkRepositoryNotEmpty(mapper, context.getActionContext())) {
            return;
        }

        final Cache queue = context.getCache();
        queue.register(new AddTagOperation(mapper, "Add tag to selected revision", context, queue, entry.getDetails()));
    }
}
