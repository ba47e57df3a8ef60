/*
 * Supplies a section node, its items and their count.
 */
package norterex;

import java.util.List;

public interface ItemSource {
	NodeItem getSection();

	List getItems();

	int getCount();
}
