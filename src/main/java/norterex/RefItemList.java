package norterex;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The items shown in the ref graph when its state was taken, kept apart from later changes of the
 * graph.
 */
final class RefItemList extends ArrayList
{
    RefItemList(Collection items)
    {
        super(items);
    }
}
