/*
 * Action bound to F5 that opens repositories in the path navigator. It is enabled when any
 * repository is selected or other items exist, and matches when the file list is non-empty or the
 * directory list holds a single item. If a directory change is focused and exactly one repository
 * is selected, execution opens that repository at the directory's path. Otherwise it opens every
 * repository in the tree table at its root.
 */
package norterex;

import com.miratra.core.gui.Accelerators;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public final class ChangesOpenAction extends ChangesActionBase {
    private final PathNavigator navigator;

    public ChangesOpenAction(@NotNull ChangesPresenter presenter, PathNavigator navigator) {
        super(presenter);
        this.navigator = navigator;
        presenter.addListener(this);
        // F5
        setAccelerator(Accelerators.create(0, 16777230));
    }

    protected boolean include(@NotNull ChangesPresenter presenter) {
        return presenter.getSelectedRepositories().size() > 0 || presenter.hasOtherItems();
    }

    protected boolean matchFiltered(@NotNull ChangesPresenter presenter) {
        return presenter.getFileList().size() > 0 || presenter.getDirectoryList().getSingleItem() != null;
    }

    protected void execute(@NotNull ChangesPresenter presenter) {
        DirectoryChange directory = presenter.getSelection();
        if (directory != null) {
            FilePath path = directory.getHandle().getPath();
            Set repos = presenter.getSelectedRepositories();
            // The open narrows to the focused path only when exactly one repository is selected;
            // zero or several fall through to opening all repositories.
            LocalRefreshTask repo = repos.size() == 1 ? (LocalRefreshTask) repos.iterator().next() : null;
            if (repo != null) {
                navigator.open(repo, Collections.singletonList(new PathState(path, Detail.DEFAULT)), false, true, null);
                return;
            }
        }
        // The loop body is empty because the open call sits in the update clause, so each
        // repository is opened at its root, in list order.
        for (Iterator it = presenter.getChanges().iterator(); it.hasNext(); navigator.open((LocalRefreshTask) it.next(), Collections.singletonList(new PathState(FilePath.ROOT, Detail.DEFAULT)), false, true, null))
            ;
    }

    @Override
    protected boolean include(Ancestor model) {
        return include((ChangesPresenter) model);
    }

    @Override
    protected boolean matchBridge(Object o) {
        return matchFiltered((ChangesPresenter) o);
    }

    @Override
    protected void onItemSelected(Object o) {
        execute((ChangesPresenter) o);
    }
}
