/*
 * Pairs a parent row node with the list of child nodes recorded under it.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

class ChildEntry {
    final RefNode node;
    final List children;

    ChildEntry(RefNode node) {
        this.node = node;
        children = new ArrayList();
    }
}
