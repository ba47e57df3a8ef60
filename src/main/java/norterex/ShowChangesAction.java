/*
 * Offers Show Changes for a commit list, comparing each chosen file with its earlier version. The
 * files come from the model's file selection, or from the single graph item when no files are
 * selected, and only diffable ones are kept. The action applies when at least one remains. Running
 * it asks confirmAndOpen with the file count and hands over a ShowChangesTask, which submits a
 * ChangesCompareJob.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class ShowChangesAction extends CommitActionBase {
    final ChangeQueue changeQueue;
    final RepositoryOpener settings;
    final CompareViewProvider diffOptions;
    final ParentWindow callback;
    private final FileOpenSettings context;
    private final ActionContext flags;

    public ShowChangesAction(FileOpenSettings context, CommitListModel2 model, ChangeQueue changeQueue, RepositoryOpener settings, CompareViewProvider diffOptions, ActionContext flags, ParentWindow callback) {
        super(model);

        // Only callback is checked; the other arguments are stored as given.
        if (callback == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"6"}));

        this.context = context;
        this.changeQueue = changeQueue;
        this.settings = settings;
        this.diffOptions = diffOptions;
        this.flags = flags;
        this.callback = callback;
        // Registers as a listener so applicability is checked again when the model changes.
        model.addListener(this);
    }

    protected boolean isApplicable(CommitListModel2 model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            return this.collectChanges(model).size() > 0;
        }
    }

    protected void showChanges(CommitListModel2 model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            List<SelectionState> files = this.collectChanges(model);
            // The list is collected again at execution time and must still be non-empty.
            Preconditions.checkState(files.size() > 0);
            this.context.confirmAndOpen(files.size(), "Show Changes", "show changes for", "Show Changes", new ShowChangesTask(this, files, model), this.flags);
        }
    }

    private List<SelectionState> collectChanges(CommitListModel2 model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            List<SelectionState> selection = model.getFileItems();
            if (selection.size() > 0) {
                // Filtering a copy leaves the model's own list unchanged.
                List<SelectionState> jsList = new ArrayList(selection);
                Iterator iterator = jsList.iterator();

                while (iterator.hasNext()) {
                    SelectionState js = (SelectionState) iterator.next();
                    if (!this.isDiffable(js)) {
                        iterator.remove();
                    }
                }

                return jsList;
            } else {
                // Without selected files, at most the single graph item is used; null or a
                // non-diffable item gives an empty list.
                SelectionState js = model.getSingleGraphItem();
                return this.isDiffable(js) ? Collections.singletonList(js) : Collections.emptyList();
            }
        }
    }

    /**
     * Returns false for null, for a file with no commit, and for a pending file; otherwise the
     * result is true only when the file has at least one modification.
     */
    private boolean isDiffable(SelectionState js) {
        if (js == null) {
            return false;
        } else {
            // A file stands in a commit or a stash (a stash is a commit too) when it has a commit.
            if (js.getCommit() == null) {
                return false;
            } else if (js.isPending()) {
                return false;
            } else {
                return js.getModifications().size() > 0;
            }
        }
    }

    @Override
    protected boolean isApplicable(Ancestor type) {
        return this.isApplicable((CommitListModel2) type);
    }

    @Override
    protected void execute(Ancestor type) {
        this.showChanges((CommitListModel2) type);
    }
}
