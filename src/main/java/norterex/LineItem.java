package norterex;

import java.util.List;

/**
 * An item of an editor's document tree, shown on one or more lines: its child items and its
 * siblings before and after it.
 */
public interface LineItem {
	/**
	 * The child items, in the order they are shown.
	 */
	List getChildren();

	/**
	 * The next sibling, or null for the last.
	 */
	LineItem getNext();

	/**
	 * The previous sibling, or null for the first.
	 */
	LineItem getPrevious();

	/**
	 * The item's selection state: whether it is enabled and whether it is shown.
	 */
	Selectable2 getSelectable();
}
