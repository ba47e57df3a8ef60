package norterex;

import java.util.List;

class ShowChangesTask implements Runnable {
    final ShowChangesAction action;
    final List<SelectionState> files;
    final CommitListModel2 selection;

    ShowChangesTask(ShowChangesAction action, List<SelectionState> files, CommitListModel2 selection) {
        this.action = action;
        this.files = files;
        this.selection = selection;
    }

    public void run() {
        // Uses selection.getSelectedRef(false) as the repository mapper, together with the
        // action's options, settings and callback.
        this.action.changeQueue.submit(new ChangesCompareJob(this.files, this.action.diffOptions, this.selection.getSelectedRef(false), this.action.settings, this.action.callback));
    }
}
