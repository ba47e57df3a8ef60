/*
 * Tree status listener for repositories being added, removed or updated. It notifies the composite
 * listener, adjusts trigger targets, and opens or closes repositories in the path navigator. It
 * also builds repository tasks from directories using the given provider and holder. Each callback
 * casts the event to a repository task and delegates to the matching handler.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import org.jetbrains.annotations.NotNull;

final class RepositoryRegistry implements TreeStatusListener {
    public RepositoryRegistry(CompositeListener listener, TriggerManager triggers, PathNavigator navigator, @NotNull LockingRepositoryProvider repositoryProvider, @NotNull RepositoryHolder2 holder) {
        this.listener = listener;
        this.navigator = navigator;
        this.triggers = triggers;
        this.repositoryProvider = repositoryProvider;
        this.holder = holder;
    }

    @NotNull
    public LocalRefreshTask create(File dir) {
        return LocalRefreshTask.create(dir, repositoryProvider, holder);
    }

    public void onAdd(@NotNull LocalRefreshTask repo) {
        listener.fireChanged(repo);
        listener.acceptVisitor(repo);
        triggers.addTarget(repo);
        // The add itself ends here: the operation tracker counts each change until its end.
        listener.fireProgress(repo, EventContext.DEFAULT);
        // Opens with no paths and the first flag true, while onUpdate opens at the root with that
        // flag false.
        navigator.open(repo, Collections.emptyList(), true, true, null);
    }

    public void onRemove(@NotNull LocalRefreshTask repo) {
        // Removal undoes part of onAdd: it runs the second visitor, drops the trigger target, then
        // closes the repository in the navigator.
        listener.acceptSecondVisitor(repo);
        triggers.removeTarget(repo);
        navigator.close(repo);
    }

    public void onUpdate(@NotNull LocalRefreshTask repo) {
        // An update reopens the repository at its root path with default detail.
        navigator.open(repo, Collections.singletonList(new PathState(FilePath.ROOT, Detail.DEFAULT)), false, true, null);
    }

    public void reset() {
        navigator.reset();
    }

    @Override
    public void updated(RepositoryEvent event) {
        onUpdate((LocalRefreshTask) event);
    }

    @Override
    public void removed(RepositoryEvent event) {
        onRemove((LocalRefreshTask) event);
    }

    @Override
    public void added(RepositoryEvent event) {
        onAdd((LocalRefreshTask) event);
    }

    @Override
    public Object createFor(Object o) {
        return create((File) o);
    }

    private final CompositeListener listener;
    private final PathNavigator navigator;
    private final TriggerManager triggers;
    private final LockingRepositoryProvider repositoryProvider;
    private final RepositoryHolder2 holder;
}
