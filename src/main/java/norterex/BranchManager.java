/*
 * Coordinates loading branch data for the item currently selected in a BranchPanel into a
 * BranchTreeTable. load starts or cancels a background DefaultBranchLoader task. The task hands
 * its result back through applyResult, which discards results for a root that is no longer
 * current. The methods that touch the view expect to run on the SWT UI thread.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import com.miratra.core.gui.SwtThreads;

public final class BranchManager {

    private static final Logger2 log = LoggerFactory.getLogger("norterex.branchmanager");

    private final BranchPanel source;

    private final BranchTreeTable view;

    private final BranchLoader loader;

    private final List pending;

    public BranchManager(BranchPanel source, BranchTreeTable view, RepositoryContext2 context) {
        if (source == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (view == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        pending = Collections.emptyList();
        this.source = source;
        this.view = view;
        // The loader is bound to the context's repository once, and every later load reuses it.
        loader = new DefaultBranchLoader(context.getRepository());
    }

    public void load() {
        SwtThreads.checkSwtThread();
        RepositoryFileMapper current = source.getCurrent();
        // With nothing selected, any running task is cancelled and the table is cleared instead of
        // loaded.
        if (current == null) {
            loader.cancel();
            view.setSettings(null);
        } else {
            view.setLoading(true);
            // Passes this manager into the task so the task can later call applyResult and
            // setLoading.
            loader.start(source.createTask(current, view.getSettings(), this));
        }
    }

    public boolean isLoading() {
        return view.isBusy();
    }

    public void applyResult(RepositoryFileMapper mapper, Object content) {
        if (mapper == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        SwtThreads.checkSwtThread();
        // Roots are compared rather than mapper identity, so a result for the same root as the
        // current selection is still applied.
        if (FileRoot.equalRoots(mapper, source.getCurrent()) == false) {
            log.warn("Ignoring obsolete content " + content);
        } else {
            view.setSettings(content);
        }
    }

    public void setLoading(boolean loading) {
        view.setLoading(loading);
    }

    public void cancel() {
        loader.cancel();
    }
}
