/*
 * Computes and changes the check marks of a tree of branch and merge status rows, while the marks
 * themselves live in a RootStateProvider. Reading uses getRootState per branch, which returns
 * true, false or null, and isRoot per merge status. A toggle collects every resulting change in
 * one ActionEvent and passes it to applyChanges in a single call. The Object overloads serve
 * CheckStateModel by casting to ItemTreeNode, and the NodeFilter methods reuse isCheckable and
 * getCheckState, so all views of a row agree.
 */
package norterex;

import java.util.Iterator;

import com.miratra.core.gui.CheckState;
import com.miratra.core.gui.CheckStateModel;
import com.miratra.common.gui.NodeFilter;

/**
 * Tri-state check model: branches may be checked, unchecked or indeterminate; merge status rows
 * under a branch follow its state while it is uniform. As the tree's node filter, the checked rows
 * match, the rows with a checkbox are the ones it knows, and selecting a row checks it.
 */
class CheckStateController implements CheckStateModel, NodeFilter<ItemTreeNode> {

    /**
     * Holds all marks; this class only reads from it and sends ActionEvent batches to it.
     */
    final RootStateProvider checkedNodes;
    final ExecuteActionHandler model;

    CheckStateController(ExecuteActionHandler model, RootStateProvider checkedNodes) {
        super();
        this.model = model;
        this.checkedNodes = checkedNodes;
    }

    public CheckState getCheckState(ItemTreeNode node) {
        if (node == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        NodeItem item = node.getItem();
        // A merge status under a branch with a uniform state shows that state; otherwise,
        // including when its parent is not a branch, its own mark decides.
        if (item instanceof MergeStatus) {
            ItemTreeNode parent = (ItemTreeNode) node.getParent();
            NodeItem parentItem = parent != null ? parent.getItem() : null;
            if (parentItem instanceof Branch) {
                Boolean state = this.checkedNodes.getRootState((Branch) parentItem);
                if (state != null) {
                    CheckState checkState = state ? CheckState.CHECKED : CheckState.UNCHECKED;
                    if (checkState == null) {
                        throw new IllegalStateException(String.format("@NotNull method must not return null"));
                    }
                    return checkState;
                }
            }
            CheckState checkState = this.checkedNodes.isRoot((MergeStatus) item) ? CheckState.CHECKED : CheckState.UNCHECKED;
            if (checkState == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return checkState;
        } else if (item instanceof Branch) {
            Boolean state = this.checkedNodes.getRootState((Branch) item);
            if (state == null) {
                CheckState checkState = CheckState.INDETERMINATE;
                if (checkState == null) {
                    throw new IllegalStateException(String.format("@NotNull method must not return null"));
                }
                return checkState;
            } else {
                CheckState checkState = state ? CheckState.CHECKED : CheckState.UNCHECKED;
                if (checkState == null) {
                    throw new IllegalStateException(String.format("@NotNull method must not return null"));
                }
                return checkState;
            }
        } else {
            // Rows of any other item get no checkbox.
            CheckState checkState = CheckState.NONE;
            if (checkState == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return checkState;
        }
    }

    public void toggle(ItemTreeNode node) {
        if (node == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        NodeItem item = node.getItem();
        ActionEvent changes = new ActionEvent();
        if (item instanceof MergeStatus) {
            // A merge status row must have a parent; checkNotNull fails otherwise.
            ItemTreeNode parent = (ItemTreeNode) Preconditions.checkNotNull(node.getParent());
            MergeStatus mergeStatus = (MergeStatus) item;
            if (parent.getItem() instanceof Branch) {
                Branch branch = (Branch) parent.getItem();
                Boolean state = this.checkedNodes.getRootState(branch);
                if (state != null) {
                    // the branch leaves its uniform state; siblings keep the former value
                    changes.setBranchFlag(branch, (Boolean) null);
                    // Example: branch checked with children A, B, C; toggling A sends branch null,
                    // A false, B true and C true.
                    changes.setFileFlag(mergeStatus, !state);
                    Iterator iterator = parent.getChildren().iterator();
                    while (iterator.hasNext()) {
                        ItemTreeNode child = (ItemTreeNode) iterator.next();
                        NodeItem childItem = child.getItem();
                        if (childItem instanceof MergeStatus) {
                            MergeStatus childStatus = (MergeStatus) childItem;
                            if (childStatus != mergeStatus) {
                                changes.setFileFlag(childStatus, state);
                            }
                        }
                    }
                } else {
                    // Under a non-uniform branch only this row's own mark flips.
                    changes.setFileFlag(mergeStatus, !this.checkedNodes.isRoot(mergeStatus));
                }
            } else {
                changes.setFileFlag(mergeStatus, !this.checkedNodes.isRoot(mergeStatus));
            }
        } else {
            if (!(item instanceof Branch)) {
                // Only branch and merge status rows can be toggled; any other item stops here.
                throw new ConfigurationException();
            }
            Branch branch = (Branch) item;
            Boolean state = this.checkedNodes.getRootState(branch);
            Boolean newState;
            // Cycle: null to true, true to false, and false to null when isMixed(branch) holds,
            // else to true.
            if (state == null) {
                newState = true;
            } else if (state) {
                newState = false;
            } else {
                newState = this.checkedNodes.isMixed(branch) ? null : true;
            }
            changes.setBranchFlag(branch, newState);
        }
        // Every change of this toggle reaches the provider in one call.
        this.checkedNodes.applyChanges(changes);
    }

    public boolean isCheckable(ItemTreeNode node) {
        if (node == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        NodeItem item = node.getItem();
        return item instanceof MergeStatus || item instanceof Branch;
    }

    /**
     * These three overloads serve CheckStateModel's Object-typed methods; a node that is not an
     * ItemTreeNode fails with ClassCastException.
     */
    @Override
    public boolean isCheckable(Object node) {
        return this.isCheckable((ItemTreeNode) node);
    }

    @Override
    public void toggle(Object node) {
        this.toggle((ItemTreeNode) node);
    }

    @Override
    public CheckState getCheckState(Object node) {
        return this.getCheckState((ItemTreeNode) node);
    }

    @Override
    public Evaluation evaluate(ItemTreeNode node) {
        // Only checked branch and merge status rows match; an indeterminate branch does not.
        return isCheckable(node) && getCheckState(node) == CheckState.CHECKED ? Evaluation.MATCH : Evaluation.NO_MATCH;
    }

    @Override
    public boolean isVisible(ItemTreeNode node) {
        return isCheckable(node);
    }

    @Override
    public void select(ItemTreeNode node) {
        // A row that is not checked yet is toggled until it is: a mixed branch takes one step, an
        // unchecked one two (unchecked to mixed or checked).
        for (int step = 0; step < 2 && getCheckState(node) != CheckState.CHECKED; step++) {
            toggle(node);
        }
    }
}
