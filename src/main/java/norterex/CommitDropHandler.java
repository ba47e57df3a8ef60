/*
 * Works out which git operations a drag-and-drop in the commit log can mean and hands them to the
 * dispatcher. Dragged rows are first filtered; then, for each drop, dragged refs yield a reset or
 * a ref update, the HEAD row yields a checkout, and dragged commit nodes yield cherry-pick and
 * rebase offers. handleRow only asks whether that list is non-empty, while handleRows registers a
 * DropOperationFactory that later turns the list into dialogs. The action classes read the context
 * and viewModel fields through their owner reference.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CommitDropHandler
    implements TableModelHandler<RepositoryNode>
{
    /**
     * Read once when the class loads, defaulting to false; when true, any LogEntry row may be
     * dragged, not just selectable, feature or removable ones.
     */
    private static final boolean ALLOW_ALL_REFS_TO_BE_DRAGGED = ConfigReader.getBoolean("log.allowAllRefsToBeDragged", false);

    /**
     * Source of the current HEAD branch and commit; it is also passed on to the cherry-pick and
     * rebase actions.
     */
    private final CommitLogCache repository;
    private final AppliedContext dispatcher;
    /**
     * Package-visible so the action subclasses can reach the workspace and the logger setting
     * through owner.
     */
    final ContextServices context;
    final RepositoryState4 viewModel;

    public CommitDropHandler(
        @NotNull CommitLogCache repository, @NotNull AppliedContext dispatcher,
        @NotNull ContextServices context, @NotNull RepositoryState4 viewModel)
    {
        this.repository = repository;
        this.dispatcher = dispatcher;
        this.context = context;
        this.viewModel = viewModel;
    }

    @Override
    @NotNull
    public List filterDraggedItems(@NotNull List rows) {
        final List result = new ArrayList();
        // Cells whose row is neither a LogEntry nor the HEAD marker are silently dropped from the
        // drag.
        for (final GraphCell cell : (List<GraphCell>) rows) {
            final Object model = cell.getRow();
            if (model instanceof LogEntry) {
                final LogEntry logEntry = (LogEntry) model;
                // With the config flag off, a ref that is none of these three kinds cannot be
                // dragged at all.
                final boolean alwaysDraggable = logEntry.isSelectable() || logEntry.isFeature() || logEntry.isRemovable();
                if (alwaysDraggable) {
                    result.add(cell);
                } else if (ALLOW_ALL_REFS_TO_BE_DRAGGED) {
                    result.add(cell);
                }
            } else if (model == "HEAD") {
                result.add(cell);
            }
        }
        return result;
    }

    @Override
    public boolean handleRow(@NotNull final List draggedItems, @NotNull final List targetItems, @NotNull final RepositoryNode node) {
        // handleRow and handleRows both rebuild the action list, so the two calls must see the same model
        // state to agree.
        return collectDropActions(draggedItems, targetItems, node).size() > 0;
    }

    @Override
    public void handleRows(
        @NotNull final List draggedItems, @NotNull final List targetItems, @NotNull final RepositoryNode node)
    {
        // The list may be empty; DropExecutor then reports that no drop is possible.
        final List actionList = collectDropActions(draggedItems, targetItems, node);

        /*
         * Submit a factory holding all collected single drop actions.
        */
        dispatcher.getOperationFilter().register(
            new DropOperationFactory(this, actionList));
    }

    /**
     * Collect drop actions for given drop situation.
     *
     * @param draggedItems Items that have been dragged.
     * @param targetItems  Items that are the drop target.
     * @param node         Drop node.
     * @return List of available actions for given drop situation.
     */
    private List collectDropActions(
        @NotNull final List draggedItems, @NotNull final List targetItems, @NotNull final RepositoryNode node)
    {
        // This one setting controls all the special-commit guards below and inside
        // createCherryPickActions.
        final boolean verbose = context.getLogger().isAllowCommandsOnSpecialCommits();

        RefName targetRef = null;
        // If several targets qualify, the last one wins; targetRef stays null when none do.
        for (final Object targetItem : targetItems) {
            if (targetItem instanceof LogEntry) {
                final LogEntry logEntry = (LogEntry) targetItem;
                // Unless commands on special commits are allowed, visible refs are skipped both
                // as targets and as dragged items.
                if (CommitListModel2.isMetaEntry(logEntry) && !verbose) {
                    continue;
                }
                targetRef = logEntry.getCommit();
            }
        }

        // Unless commands on special commits are allowed, a node with a repository, an enabled
        // selectable or a visible ref accepts no drop at all.
        if (!verbose) {
            if (node.getRepository() != null) {
                return Collections.emptyList();
            }
            final Selectable nodeIndicator = node.getSelectable();
            if (nodeIndicator != null && nodeIndicator.isEnabled()) {
                return Collections.emptyList();
            }
            if (CommitListModel2.hasMetaEntry(node)) {
                return Collections.emptyList();
            }
        }

        // allActions gathers the results of every dragged item, so a mixed drag can offer reset,
        // checkout and cherry-pick choices together.
        final List allActions = new ArrayList();
        final List commits = new ArrayList();

        for (final Object draggedItem : draggedItems) {
            if (draggedItem instanceof LogEntry) {
                final LogEntry logEntry = (LogEntry) draggedItem;
                if (CommitListModel2.isMetaEntry(logEntry) && !verbose) {
                    continue;
                }
                allActions.addAll(createDropActions(logEntry.getCommit(), node));
            }

            else if (draggedItem == "HEAD") {
                allActions.addAll(createCheckoutActions(node, targetRef));
            }

            else if (draggedItem instanceof RepositoryNode) {
                final RepositoryNode draggedNode = (RepositoryNode) draggedItem;
                // Commit nodes are not acted on one by one; they are gathered and handled once
                // after the loop.
                commits.add(draggedNode);
            }
        }

        /*
         * Cherry-Pick.
        */
        allActions.addAll(createCherryPickActions(commits, node, targetRef));

        return allActions;
    }

    /**
     * Create checkout commands for drop operation.
     *
     * @param node Drop target node.
     * @return List of single operation handlers.
     */
    private List createCheckoutActions(@NotNull final RepositoryNode node, final RefName targetRef) {
        final BranchContext nodeRefs = repository.getRepositoryView().getRepository();
        final RefName currentBranch = nodeRefs.getHead();

        // Branch checkout is offered only when the target is a branch other than the current one.
        // Example: HEAD is on main and the drop targets the ref feature, so one
        // CheckoutBranchAction is returned and the commit path is skipped.
        if (targetRef != null && targetRef.isBranch() && !ObjectUtil.equal(currentBranch, targetRef)) {
            return Collections.singletonList(
                new CheckoutBranchAction(this, CheckoutCommandInfo.getName(),
                    "Check out branch '" + targetRef.getShortName() + "'",
                    "This will check out the selected branch.", nodeRefs, dispatcher, targetRef));
        }
        final RevisionId currentCommit = nodeRefs.getCurrentRef();

        final RevisionId commit = node.getObjectId();
        // The equality test applies only when HEAD is detached. When HEAD is on a branch, a commit
        // checkout is offered even for the commit HEAD already points to.
        if (commit == null || (currentBranch == null && ObjectUtil.equal(currentCommit, commit))) {
            return Collections.emptyList();
        }

        return Collections.singletonList(
            new CheckoutCommitAction(this, CheckoutCommandInfo.getName(),
                "Check out commit " + ShaShortener.shorten(commit), "This will check out a detached HEAD.",
                nodeRefs, dispatcher, commit));
    }

    private List createDropActions(@NotNull final RefName sourceRef, @NotNull final RepositoryNode node) {
        final BranchContext nodeRefs = repository.getRepositoryView().getRepository();
        final RefName currentBranch;

        currentBranch = nodeRefs.getHead();
        // Dragging the ref HEAD is on means moving HEAD itself, which becomes a reset; any other
        // ref becomes a ref update.
        if (ObjectUtil.equal(sourceRef, currentBranch)) {
            /*
             * Single Reset.
             */
            return createResetActions(node, nodeRefs);
        }

        /*
         * Update Ref.
         */
        return createUpdateRefActions(sourceRef, node, nodeRefs);
    }

    private List createResetActions(@NotNull final RepositoryNode node, @NotNull final BranchContext nodeRefs) {
        final RevisionId currentCommit = nodeRefs.getCurrentRef();

        final RevisionId commit = node.getObjectId();
        // Resetting to the commit HEAD already points to would change nothing, so no action is
        // offered.
        if (commit == null || ObjectUtil.equal(commit, currentCommit)) {
            return Collections.emptyList();
        }

        return Collections.singletonList(
            new ResetHeadAction(this, ResetDialogTexts.resetLabel(),
                "Reset HEAD to " + RepositoryNode.getDisplayName(node),
                "Your HEAD will be reset to the selected commit. Working tree and Index changes will be stashed away, if required.",
                nodeRefs, dispatcher, commit));
    }

    private List createUpdateRefActions(
        @NotNull final RefName sourceRef,
        @NotNull final RepositoryNode node,
        @NotNull final BranchContext nodeRefs)
    {
        // If the drop node already carries the dragged ref among its children, the ref is already
        // there and no update is offered.
        for (final LogEntry refNode : (List<LogEntry>) node.getChildren()) {
            if (refNode.getCommit().equals(sourceRef)) {
                return Collections.emptyList();
            }
        }

        final RevisionId commit = node.getObjectId();
        if (commit == null) {
            return Collections.emptyList();
        }

        return Collections.singletonList(
            new UpdateRefAction(this, "Update Ref",
                "Set '" + sourceRef.getShortName() + "' to " + ShaShortener.shorten(commit),
                "The selected ref will be set to the new commit.",
                nodeRefs, dispatcher, sourceRef, commit));
    }

    private Collection createCherryPickActions(
        @NotNull final List commits,
        @NotNull final RepositoryNode node,
        final RefName selectedRef)
    {
        // Any single dragged node that fails these checks cancels both the cherry-pick and the
        // rebase offer for the whole drag.
        for (final RepositoryNode draggedNode : (List<RepositoryNode>) commits) {
            // Reads the same setting as the verbose flag in collectDropActions, once per dragged
            // node.
            if (!context.getLogger().isAllowCommandsOnSpecialCommits()) {
                if (draggedNode.getRepository() != null) {
                    return Collections.emptyList();
                }
                final Selectable selectable = draggedNode.getSelectable();
                if (selectable != null && selectable.isEnabled()) {
                    return Collections.emptyList();
                }
            }
            if (draggedNode.getObjectId() == null) {
                return Collections.emptyList();
            }
        }

        final RevisionId commit = node.getObjectId();
        if (commit == null) {
            return Collections.emptyList();
        }

        final List allActions = new ArrayList();
        final String title;

        final RefName localRef;
        // An explicit branch target takes priority; otherwise the node's only active ref is used,
        // which may be null.
        if (selectedRef != null && selectedRef.isBranch()) {
            localRef = selectedRef;
        } else {
            localRef = RepositoryNode.findOnlyActive(node);
        }

        // Example: dragging three commits onto a node whose only active ref is the branch dev
        // gives the title "Cherry-Pick selected commits to dev".
        if (!commits.isEmpty() && localRef != null && localRef.isBranch()) {
            title = "Cherry-Pick selected commits to " + localRef.getShortName();

            allActions.add(new CherryPickDropAction(this, CherryPickTexts.operationName(),
                title, "Commits will be cherry-picked to the selected branch.",
                repository.getRepository(), dispatcher, commits, localRef));
        }

        // A rebase is offered only for one or two dragged commits, and only when the drop node is
        // not one of them. Example: three commits gives no rebase; one commit dropped onto itself
        // gives none either.
        if (1 <= commits.size() && commits.size() <= 2 && !GraphNode.collectObjectIds(commits).contains(commit)) {
            allActions.add(new RebaseActionProvider(commits, node, repository, viewModel, dispatcher));
        }

        return allActions;
    }
}
