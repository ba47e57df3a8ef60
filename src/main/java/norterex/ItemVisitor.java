/*
 * Adapts ItemProcessor to ItemSelection objects. process sends a selection to one hook chosen by
 * the kind of item it holds. getItems lists that selection's children from its folder, else its
 * group, else none. Subclasses override the onLeaf, onFolder and onGroup hooks, which do nothing
 * by default.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;

abstract class ItemVisitor extends ItemProcessor {

  protected ItemVisitor(final ItemSelection selection) {
    super(selection);
  }

  /**
   * A folder takes precedence over a group, and a selection with neither yields an empty set
   * rather than null.
   */
  protected final Collection collectItems(final ItemSelection selection) {
    final FolderItem folder = selection.getFolder();
    if (folder != null) {
      return folder.getItems();
    }
    final GroupItem group = selection.getGroup();
    if (group != null) {
      return group.getItems();
    }
    return Collections.emptySet();
  }

  /**
   * Tests leaf, then folder, then group, and only the first non-null one reaches its hook. A
   * selection holding none of them is ignored.
   */
  protected final void visitSelection(final ItemSelection selection) {
    final LeafItem repository = selection.getLeaf();
    if (repository != null) {
      onLeaf(repository);
      return;
    }
    final FolderItem folder = selection.getFolder();
    if (folder != null) {
      onFolder(folder);
      return;
    }
    final GroupItem group = selection.getGroup();
    if (group != null) {
      onGroup(group);
      return;
    }
  }

  // Hooks

  protected void onLeaf(final LeafItem repository) {
    // Does nothing here
  }

  protected void onFolder(final FolderItem directory) {
    // Does nothing here
  }

  protected void onGroup(final GroupItem group) {
    // Does nothing here
  }

  // For ItemProcessor

  /**
   * @see ItemProcessor#process(Object)
   */
  @Override
  protected void process(final Object object) {
    // Any object that is not an ItemSelection fails the cast with ClassCastException, and so does
    // the one in getItems.
    visitSelection((ItemSelection)object);
  }

  /**
   * @see ItemProcessor#getItems(Object)
   */
  @Override
  protected Collection getItems(final Object object) {
    return collectItems((ItemSelection)object);
  }
}
