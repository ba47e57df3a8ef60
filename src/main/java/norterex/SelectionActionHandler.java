/*
 * Refreshes repositories when the log model reports a change. Include requires the model to have
 * local or other changes, and matchFiltered requires some file or directory selection. Handle then
 * refreshes one directory in one repository, or every log entry from its root. The constructor
 * registers the handler on the model, so events arrive from the moment it is built.
 */
package norterex;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class SelectionActionHandler extends LogModelDelegate<LogModel> {
    private final RefreshManager actions;

    public SelectionActionHandler(LogModel model, RefreshManager actions) {
        super(model);
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.actions = actions;
            model.addListener(this);
        }
    }

    @Override
    protected boolean include(Ancestor model) {
        return isEnabled((LogModel) model);
    }

    protected boolean isEnabled(LogModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Either kind of change is enough; a model with no changes of either kind is not
            // handled.
            return model.getLocalChanges().size() > 0 || model.getOtherChanges().size() > 0;
        }
    }

    @Override
    protected boolean matchFiltered(Object model) {
        return hasSelection((LogModel) model);
    }

    protected boolean hasSelection(LogModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Any selected files, or one selected directory, count as a selection.
            return model.getFileSelection().getSize() > 0 || model.getDirectorySelection().getSingleChange() != null;
        }
    }

    @Override
    protected void handle(Object model) {
        applyToSelection((LogModel) model);
    }

    protected void applyToSelection(LogModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Must run on the SWT UI thread; the check comes before any read of the model.
            com.miratra.core.gui.SwtThreads.checkSwtThread();
            TrackedItem directory = model.getDirectorySelection().getSingleChange();
            if (directory != null) {
                Set items = model.getLocalChanges();
                // The single repository is used only when the set holds exactly one entry; with
                // zero or several, the code falls through to refreshing all log entries.
                RepositoryRefresher log = items.size() == 1 ? (RepositoryRefresher) items.iterator().next() : null;
                if (log != null) {
                    // Refreshes only the selected directory, in full; the three flags and the null
                    // are passed to RefreshManager unchanged.
                    this.actions.refreshWith(log,
                            Collections.singletonList(new PathState(directory.getId(), Detail.FULL)),
                            false, true, false, null);
                    // Returning here skips the whole-log refresh below.
                    return;
                }
            }

            // Without a single directory target, refresh every entry from its root.
            List entries = model.getLogEntries();
            Iterator iterator = entries.iterator();

            while (iterator.hasNext()) {
                RepositoryRefresher log = (RepositoryRefresher) iterator.next();
                // One refresh request is sent per log entry, each for the root path in full
                // detail.
                this.actions.refreshWith(log,
                        Collections.singletonList(new PathState(FilePath.ROOT, Detail.FULL)),
                        false, true, false, null);
            }

        }
    }
}
