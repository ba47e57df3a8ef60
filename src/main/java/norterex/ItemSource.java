package norterex;

import java.util.List;

/**
 * Supplies the items of one section together with their count.
 */
public interface ItemSource {
	Section getSection();

	List getItems();

	int getCount();
}
