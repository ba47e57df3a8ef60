/*
 * Groups child nodes by their parent's getWidth value, with one entry per distinct value kept in
 * insertion order, and answers lookups and range queries over those values with linear scans.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class ChildIndex {
    private final List children = new ArrayList();

    /**
     * The entry keeps the first parent seen for a given getWidth value, so a later parent with the
     * same value shares it; a child already listed, by equals, is not added again.
     */
    public void addChild(@NotNull RefNode parent, @NotNull RefNode child) {
        ChildEntry childrenObject = findEntry(parent.getWidth());
        if (childrenObject == null) {
            childrenObject = new ChildEntry(parent);
            children.add(childrenObject);
        }
        if (!childrenObject.children.contains(child)) {
            childrenObject.children.add(child);
        }
    }

    public boolean hasNode(int rowIndex) {
        return findEntry(rowIndex) != null;
    }

    @NotNull
    public List childrenInRange(int startRow, int endRow) {
        // Stays null until an entry matches, so a query with no match returns the shared empty
        // list and allocates nothing.
        List result = null;
        for (ChildEntry child : (List<ChildEntry>) children) {
            int rowIndex = child.node.getWidth();
            // Both ends are inclusive: a range of 3 to 5 collects the children of entries keyed 3,
            // 4 and 5, concatenated in entry insertion order.
            if (startRow <= rowIndex && rowIndex <= endRow) {
                if (result == null) {
                    result = new ArrayList();
                }
                result.addAll(child.children);
            }
        }

        return result != null ? result : Collections.emptyList();
    }

    private ChildEntry findEntry(int row) {
        for (ChildEntry entry : (List<ChildEntry>) children) {
            if (entry.node.getWidth() == row) {
                return entry;
            }
        }

        return null;
    }
}
