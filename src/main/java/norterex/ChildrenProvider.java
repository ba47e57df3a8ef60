/*
 * Gives access to an untyped list of items through getItems.
 */
package norterex;

import java.util.List;

interface ChildrenProvider {

	List getItems();
}
