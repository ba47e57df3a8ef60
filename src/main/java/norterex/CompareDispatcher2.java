/*
 * Turns repository entries or files into compare tasks. Each entry's status flags select a diff
 * mode; startCompare builds the RevisionCompare for that mode and registers it on the task queue.
 * A single entry that is both index-changed and conflicted first asks the user for a mode through
 * a dialog, while several entries are mapped without any dialog.
 */
package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CompareDispatcher2 {
    private final CompareViewProvider compareFactory;
    private final IndexState indexState;
    private final ActionContext context;
    private final CommandSetMarker taskQueue;

    public CompareDispatcher2(final CompareViewProvider compareViewFactory, final IndexState state,
                              final ActionContext parentWindow, final CommandSetMarker taskQueue) {
        compareFactory = compareViewFactory;
        indexState = state;
        context = parentWindow;
        this.taskQueue = taskQueue;
    }

    public void compareEntry(final RepoEntry entry) {
        final ChangeFlags flags = new ChangeFlags(entry);

        // The compare starts only when the dialog action runs, with whatever mode the dialog then
        // reports, and always in a separate window.
        if (flags.indexChanged && flags.conflicted) {
            final MergeModeDialog dlg = new MergeModeDialog(entry.getPath(), context);
            dlg.open(new AbstractAction() {
                @Override
                protected void execute() {
                    startEntryCompare(entry, dlg.getSelectedMode(), true);
                }
            });
            return;
        }

        final DiffMode type;

        if (flags.indexChanged && flags.workingChanged) {
            type = DiffMode.WORKING_TREE_VS_INDEX;
        } else if (flags.conflicted && !indexState.hasIndex()) {
            type = DiffMode.INDEX_VS_HEAD;
        } else {
            type = DiffMode.WORKING_TREE_VS_HEAD;
        }

        startEntryCompare(entry, type, true);
    }

    /**
     * A single target goes through compareEntry, so it may show the dialog and uses a separate
     * window. With zero or several targets nothing is asked, and each compare opens with
     * separateWindow false.
     */
    public void compareEntries(final List<RepoEntry> targets) {
        if (targets.size() == 1) {
            compareEntry(targets.get(0));
            return;
        }

        final Map<RepoEntry, DiffMode> cmdMap = new HashMap<>();

        for (final RepoEntry entry : targets) {
            DiffMode type;
            final ChangeFlags flags = new ChangeFlags(entry);

            // With several entries, the dialog case is replaced by WORKING_TREE_VS_HEAD.
            if (flags.indexChanged && flags.conflicted) {
                type = DiffMode.WORKING_TREE_VS_HEAD;
            } else if (flags.indexChanged && flags.workingChanged) {
                type = DiffMode.WORKING_TREE_VS_INDEX;
            } else if (flags.conflicted && !indexState.hasIndex()) {
                type = DiffMode.INDEX_VS_HEAD;
            } else {
                type = DiffMode.WORKING_TREE_VS_HEAD;
            }

            cmdMap.put(entry, type);
        }

        // HashMap iteration order applies, so compares are registered in no set order, and the
        // same entry object listed twice yields one compare.
        for (final Map.Entry<RepoEntry, DiffMode> entry : cmdMap.entrySet()) {
            startEntryCompare(entry.getKey(), entry.getValue(), false);
        }
    }

    public void compareAs(final RepositoryFile file, final DiffMode mode) {
        startCompare(file, mode, true);
    }


    public void startCompare(final RepositoryFile file, final DiffMode mode, final boolean separateWindow) {
        final RevisionCompare dc;

        if (mode == DiffMode.WORKING_TREE_VS_INDEX) {
            dc = new WorkingTreeVsIndexCompare(file, compareFactory, separateWindow);
        } else if (mode == DiffMode.WORKING_TREE_VS_HEAD) {
            dc = new WorkingTreeVsHeadCompare(file, compareFactory, separateWindow);
        } else if (mode == DiffMode.INDEX_VS_HEAD) {
            dc = new IndexVsHeadCompare(file, compareFactory, separateWindow);
        } else {
            // Any other mode, or null, has no compare class and fails here.
            throw new ConfigurationException();
        }

        taskQueue.register(dc);
    }

    private void startEntryCompare(final RepoEntry entry, final DiffMode type, final boolean separateWindow) {
        startCompare(entry.getDescriptor(), type, separateWindow);
    }

}
