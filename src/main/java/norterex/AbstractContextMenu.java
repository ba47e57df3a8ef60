/*
 * Subclasses react to selection and deselection and add their items into an SWT Menu.
 */
package norterex;

import org.eclipse.swt.widgets.Menu;

/**
 * Context menu of an application icon: told when it is selected or deselected, and fills its
 * items into a menu from a given position.
 */
abstract class AbstractContextMenu {

	protected abstract void onSelect();

	protected abstract void onDeselect();

	protected abstract void fillMenu(Menu menu, int position);
}
