/*
 * Commit-list action that moves the log selection to a commit derived from what is selected: a
 * visible commit row, a local or remote branch, a tag, a stash, or HEAD. The create factory gives
 * a variant that sets the selection, and createCompare gives one that extends it and carries its
 * own key and label. For ref entries, revealEntry takes the source commits of the entry's graph
 * column. One source is revealed directly, two sources that match a local and tracked pair prompt
 * a RevealBranchChoice, and anything else shows an error. The paths that reveal something end in
 * revealCommit, which sends a SelectionRequest to the navigator.
 */
package norterex;

import java.util.Set;

final class RevealCommitAction extends CommitActionBase<CommitListModel2> {

    private final GraphLogController repository;
    private final GitLogController selection;
    /**
     * Chooses SelectionMode.EXTEND over SET in revealCommit; in isApplicable it also requires the
     * model's item count to be exactly 1.
     */
    private final boolean compareMode;
    private final CommitSelectionListener navigator;
    private final ActionContext context;

    /**
     * Plain variant: compareMode is false, so a reveal replaces the selection with
     * SelectionMode.SET.
     */
    public static ActionItem create(CommitListModel2 model, GraphLogController repository, CommitSelectionListener navigator, GitLogController selection, ActionContext context) {
        return new RevealCommitAction(repository, selection, navigator, false, model, context);
    }

    /**
     * Compare variant: the key and text set here apply only to this instance.
     */
    public static ActionItem createCompare(CommitListModel2 model, GraphLogController repository, CommitSelectionListener navigator, GitLogController selection, ActionContext context) {
        ActionItem item = new RevealCommitAction(repository, selection, navigator, true, model, context);
        item.setKey(ActionKeys2.revealCommitExtend);
        item.setText("Compare with Selected Commit");
        return item;
    }

    /**
     * Private, so instances come only from the two factories, which reorder their parameters to
     * match. The null checks number arguments 0, 1, 2, 4 and 5, skipping the boolean at 3.
     */
    private RevealCommitAction(GraphLogController repository, GitLogController selection, CommitSelectionListener navigator, boolean compareMode, CommitListModel2 model, ActionContext context) {
        super(model);
        if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (navigator == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }

        this.repository = repository;
        this.selection = selection;
        this.navigator = navigator;
        this.compareMode = compareMode;
        this.context = context;
        // Registers as a model listener only after every check has passed.
        model.addListener(this);
    }

    @Override
    protected boolean isApplicable(CommitListModel2 model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // For example, in compare mode an item count of 2 hides the action before any other test.
        if (this.compareMode && model.getItemCount() != 1) {
            return false;
        } else {
            // A visible commit row is enough once the callbacks report that the log is loaded.
            if (model.getSingleVisibleItem(false, false) != null && this.repository.createCallbacks().isLoaded()) {
                return true;
            }

            // Refs are found only in a loaded log that was built without a filter.
            if (!this.repository.refState.isActive()) {
                return false;
            }

            // exactly one kind of entry may be selected
            ViewMode state = model.getViewMode();
            // For example, HEAD plus a single tag counts 2 and hides the action, while a single
            // tag alone counts 1 and shows it.
            int count = 0;
            if (state.isHeadSelected()) {
                ++count;
            }

            if (state.isSingleLocalBranch()) {
                ++count;
            }

            if (state.isSingleRemoteBranch()) {
                ++count;
            }

            if (state.isSingleTag()) {
                ++count;
            }

            if (state.isSingleStash()) {
                ++count;
            }

            return count == 1;
        }
    }

    @Override
    protected boolean isEnabled(CommitListModel2 model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            if (model.getSingleVisibleItem(false, false) != null && this.repository.createCallbacks().isLoaded()) {
                return true;
            }

            // Refs are found only in a loaded log that was built without a filter.
            if (!this.repository.refState.isActive()) {
                return false;
            }

            // Looser than isApplicable: it accepts any selected kind through the has* checks,
            // without counting kinds or testing compareMode.
            ViewMode state = model.getViewMode();
            return state.isHeadSelected() || state.hasLocalBranch() || state.hasRemoteBranch() || state.hasTag() || state.hasStash();
        }
    }

    @Override
    protected void execute(CommitListModel2 model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // A visible commit row wins over refs; its commit must be non-null or checkNotNull throws.
        RepositoryTreeNode node = model.getSingleVisibleItem(false, false);
        if (node != null) {
            this.revealCommit((RevisionId)Preconditions.checkNotNull(node.getCommit()));
        } else {
            ViewMode state = model.getViewMode();
            MergeStatus entry;
            // Refs are tried in a fixed order (local branch, remote branch, tag, stash), and the
            // first non-null one is revealed.
            if ((entry = state.getLocalBranch()) != null) {
                this.revealEntry(entry);
            } else if ((entry = state.getRemoteBranch()) != null) {
                this.revealEntry(entry);
            } else if ((entry = state.getTag()) != null) {
                this.revealEntry(entry);
            } else if ((entry = state.getStash()) != null) {
                this.revealEntry(entry);
            } else {
                // With no ref entry, HEAD must be selected or checkState throws; if the view
                // reports a null head, the selection is left unchanged.
                Preconditions.checkState(state.isHeadSelected());
                RevisionId head = this.repository.createCallbacks().getRepositoryView().getHead();
                if (head != null) {
                    this.revealCommit(head);
                }
            }
        }
    }

    private void revealEntry(MergeStatus entry) {
        // Maps the entry to its graph column, then takes that column's source commits in the graph
        // computed from the current repository view.
        NodeColumn column = this.selection.commitKey(entry);
        Set filtered = this.repository.applyRequest().computeGraph(this.repository.createCallbacks().getRepositoryView()).getSources(column);
        // For example, a branch whose column has one source commit is revealed at once, with no
        // dialog.
        if (filtered.size() == 1) {
            this.revealCommit((RevisionId)filtered.iterator().next());
            return;
        }

        // Two sources are resolved only for a CommitLogEntry. The tracked ref comes from
        // getParents() and must be non-null, the local ref comes from getCommit(), and both commit
        // ids must be among the sources.
        if (filtered.size() == 2 && entry instanceof CommitLogEntry) {
            CommitLogEntry commitEntry = (CommitLogEntry)entry;
            RefTarget trackedRef = commitEntry.getParents();
            RefTarget localRef = commitEntry.getCommit();
            if (trackedRef != null && filtered.contains(localRef.getCommitId()) && filtered.contains(trackedRef.getCommitId())) {
                // The dialog title is the shell's text and the question names both refs by short
                // name; RevealBranchChoice handles the answer.
                Dialogs.confirm(this.context.getShell().getText(), "Do you want to reveal the local or the tracked branch?",
                        "Select whether to reveal '" + localRef.getRef().getShortName() + "' or '" + trackedRef.getRef().getShortName() + "'.",
                        "Reveal Local", "Reveal Tracked", true, false, context, new RevealBranchChoice(this, localRef, trackedRef));
                return;
            }
        }

        // Reached for zero sources, three or more, or two that do not match a local and tracked
        // pair.
        Dialogs.showError(this.context.getShell().getText(), "Can't reveal multiple, diverged commits.",
                "The selected entry consists of multiple, diverged commits.", false, context);
    }

    /**
     * Package-visible so RevealBranchChoice can call it.
     */
    void revealCommit(RevisionId commit) {
        if (commit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.navigator.onSelect(new SelectionRequest(commit, this.compareMode ? SelectionMode.EXTEND : SelectionMode.SET));
        }
    }
}
