/*
 * Supplies tree children and filter layouts for log rows from the owning SelectionModel's state.
 * Children come from SelectionModel.collectChanges, using the owner's current result index and
 * extras map, and layouts come from the owner's commit filter lookup.
 */
package norterex;

import java.util.List;

class ChildLoader implements RefTreeSource {

  final SelectionModel owner;

  ChildLoader(SelectionModel owner) {

    this.owner = owner;
  }

  @Override
  public List getChildren(RefModel node) {
    if (node == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    RepositoryTreeNode item = (RepositoryTreeNode)node;
    // The owner's result must already be set through setResult; a null index makes collectChanges
    // throw IllegalArgumentException.
    return SelectionModel.collectChanges(item, owner.result, owner.extras);
  }

  @Override
  public TooltipWriter getLayout(RefModel node) {
    if (node == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    RepositoryTreeNode treeNode = (RepositoryTreeNode)node;
    RevisionId commitId = treeNode.getCommit();
    // No commit or an empty filter list means no layout, and null is returned.
    if (commitId == null) {
      return null;
    }

    List filter = owner.lookup.filterFor(commitId);
    if (filter.isEmpty()) {
      return null;
    }

    // Becomes true as soon as any filter in the list reports enabled.
    boolean hasSelection = false;
    for (CommitColumnsListener child : (List<CommitColumnsListener>)filter) {
      hasSelection |= child.isEnabled();
    }

    return new CommitFilterDrawer(filter, hasSelection, owner.options);
  }
}
