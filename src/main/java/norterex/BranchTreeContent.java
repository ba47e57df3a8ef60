/*
 * Holder for one load's reference items and shelf nodes, handed from BranchTreeLoader to the
 * grouping; it keeps the given lists as they are, without copying them.
 */
package norterex;

import java.util.List;

final class BranchTreeContent {

    private final List/*<RefItem>*/ items;
    private final List/*<ShelveNode>*/ shelves;

    public BranchTreeContent(List/*<RefItem>*/ items, List/*<ShelveNode>*/ shelves) {
        this.items = items;
        this.shelves = shelves;
    }

    public List getItems() {
        return items;
    }

    public List getShelves() {
        return shelves;
    }

}
