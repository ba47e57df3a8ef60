/*
 * Serves either as a plain tree node linked to its parent and children, or, through create, as a
 * live view of an AccountTable's selection kept current by SWT selection events. In the table case
 * the children are the selected row objects themselves, value is the single selected row, and
 * every registered action is updated after each change.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of a tree: holds its parent and its children in order. A node made for a table stands for
 * the table's selection: its children are the selected rows, its value the row when exactly one is
 * selected, and the actions registered on it are updated whenever the selection changes.
 */
public class TreeNode {
  /**
   * A raw list: it holds TreeNode children in tree use and row objects of any type for a table
   * node.
   */
  private final List children = new ArrayList();
  private final List<ActionItem> actions = new ArrayList<ActionItem>();
  @Nullable
  private TreeNode parent;
  @Nullable
  private Object value;

  public TreeNode() {
  }

  /**
   * The selection node of the table, filled from its current selection and kept up to date.
   */
  @NotNull
  public static TreeNode create(@NotNull final AccountTable view) {
    final TreeNode node = new TreeNode();
    node.setSelection(view.getSelectedItems());
    final Control control = view.getTable();
    // DefaultSelection covers double-click or Enter, so both kinds of selection event refresh the
    // node.
    control.addListener(SWT.Selection, event -> node.setSelection(view.getSelectedItems()));
    control.addListener(SWT.DefaultSelection, event -> node.setSelection(view.getSelectedItems()));
    return node;
  }

  @NotNull
  public static TreeNode forTable(@NotNull AccountTable table) {
    return create(table);
  }

  /**
   * The given nodes as a set, for membership checks.
   */
  @NotNull
  public static Set collectNodes(@NotNull Collection nodes) {
    // A HashSet, so duplicates collapse and membership goes by equals and hashCode.
    return new HashSet(nodes);
  }

  @Nullable
  public TreeNode getParent() {
    return parent;
  }

  @NotNull
  public List getChildren() {
    // A read-only view: it follows later changes but rejects changes made through it.
    return Collections.unmodifiableList(children);
  }

  public int getChildCount() {
    return children.size();
  }

  public void insertChild(int index, @NotNull TreeNode child) {
    if (child.parent != null) {
      // Detaches the child from any former parent first, so a node is never in two child lists.
      // For a move within this node, the index counts after removal: e.g. moving child 0 of three
      // to index 2 puts it last.
      child.parent.children.remove(child);
    }
    child.parent = this;
    children.add(index, child);
  }

  public void removeChild(@NotNull TreeNode child) {
    // The parent is checked before anything is removed, so a node that belongs elsewhere is left
    // untouched when this throws.
    if (child.parent != this || !children.remove(child)) {
      throw new ConfigurationException("Not a child of " + this + ": " + child);
    }
    child.parent = null;
  }

  /**
   * The selected row when exactly one is selected; null otherwise.
   */
  @Nullable
  public Object getValue() {
    return value;
  }

  /**
   * The first selected row; null when nothing is selected.
   */
  @Nullable
  public Object getSelectedItem() {
    return children.isEmpty() ? null : children.get(0);
  }

  /**
   * Registers an action that is updated whenever the selection changes.
   */
  public void addListener(@NotNull ActionItem listener) {
    actions.add(listener);
    // Updated at once, so the action matches the current selection without waiting for the next
    // event.
    listener.update();
  }

  public void addAction(@NotNull ActionItem action) {
    addListener(action);
  }

  private void setSelection(@Nullable Collection selection) {
    children.clear();
    // A null selection means no rows.
    if (selection != null) {
      children.addAll(selection);
    }
    // Two or more rows, or none, leave value null, while getSelectedItem still answers the first
    // row.
    value = children.size() == 1 ? children.get(0) : null;
    // Iterates a copy, so an action that registers another action during update does not break the
    // loop.
    for (ActionItem action : new ArrayList<ActionItem>(actions)) {
      action.update();
    }
  }
}
