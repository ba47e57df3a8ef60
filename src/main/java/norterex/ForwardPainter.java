/*
 * Builds one layer per entry, in the order of the entries list, from reachability created with its
 * flag set to true. For each visible commit reachable from an entry, it adds every connection to a
 * ref that the same entry also reaches, and adds that ref node to the entry's layer group. Since
 * layer 0 is drawn in the selected color, the first entry's connections take that color and later
 * entries take pool colors.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ForwardPainter extends AbstractBranchPainter {
    private final SelectionModel source;
    private final CommitLogCache filter; 

    public static GraphColors create(SelectionModel source, CommitLogCache filter) {
        ForwardPainter painter = new ForwardPainter(source, filter);
        attach(painter, source);
        return new ColoredPainter(painter, false);
    }

    private ForwardPainter(SelectionModel source, CommitLogCache filter) { 
        // Without skipping, a connection outside every layer is passed over and the remaining
        // nodes can still set the color.
        super(false);
        this.source = source;
        this.filter = filter;
    }

    @Override
    protected void computeLayers(List legends, List layers, List layerGroups) {
        // one layer per legend commit
        Iterator legendIterator = legends.iterator();

        RevisionId legend;
        while (legendIterator.hasNext()) {
            legend = (RevisionId) legendIterator.next();
            // Lists are sized first so the index idx below maps entry i to layers[i] and
            // layerGroups[i].
            layers.add(new HashSet());
            layerGroups.add(new HashSet());
        }
        
        final CommitReachability commitReachability = CommitReachability.create(new HashSet(legends), this.filter, true); 
        Iterator nodeIterator = this.source.getVisibleItems().iterator();

        RepositoryTreeNode selected;
        while (nodeIterator.hasNext()) {
            selected = (RepositoryTreeNode) nodeIterator.next();
            int idx = 0;

            for (int count = legends.size(); idx < count; ++idx) {
                legend = (RevisionId) legends.get(idx);

                if (commitReachability.isReachable(legend, selected.getItem().getObjectId())) { 
                    Iterator refIterator = selected.getNode().getRefs().iterator();

                    while (refIterator.hasNext()) {
                        RefNode node = (RefNode) refIterator.next();
                        // Both ends must be reachable from the same entry, so an edge leading out
                        // of that entry's history is not added.
                        if (commitReachability.isReachable(legend, ((RepositoryNode) node.getValue()).getObjectId())) {
                            ((Set) layers.get(idx)).add(new ConnectionKey(selected.getNode(), node));
                            ((Set) layerGroups.get(idx)).add(node);
                        }
                    }
                }
            }
        }
    }
}
