/*
 * Builds a single layer of connections from commits that none of the entries can reach, using
 * reachability created with its flag set to false. computeLayers first adds every connection and
 * commit of the visible items, then removes those of each commit reachable from any entry. Because
 * the painter skips unmatched connections, only the remaining edges get the selected color and all
 * others stay dimmed. create attaches the painter to the model and wraps it in a ColoredPainter.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class BackwardPainter extends AbstractBranchPainter {
    private final SelectionModel source;
    private final CommitLogCache filter; 

    public static GraphColors create(SelectionModel source, CommitLogCache filter) {
        BackwardPainter painter = new BackwardPainter(source, filter);
        attach(painter, source);
        return new ColoredPainter(painter, false);
    }

    private BackwardPainter(SelectionModel source, CommitLogCache filter) {
        // Skipping unmatched nodes leaves an edge dimmed as soon as one of its connections was
        // removed from the single layer.
        super(true);
        this.source = source;
        this.filter = filter;
    }

    @Override
    protected void computeLayers(List legends, List layers, List layerGroups) {
        // start with all nodes and connections, then remove those that match a legend commit
        Set layerAll = new HashSet();
        // The only layer sits at index 0, so every connection left in it is drawn in the selected
        // color.
        layers.add(layerAll);
        Set layerGroupAll = new HashSet();
        layerGroups.add(layerGroupAll);
        Iterator nodeIterator = this.source.getVisibleItems().iterator();

        RefNode commit;
        while (nodeIterator.hasNext()) {
            RepositoryTreeNode revition = (RepositoryTreeNode) nodeIterator.next();
            commit = revition.getNode();
            layerGroupAll.add(commit);
            Iterator refIterator = commit.getRefs().iterator();

            while (refIterator.hasNext()) {
                RefNode parent = (RefNode) refIterator.next();
                layerAll.add(new ConnectionKey(commit, parent));
            }
        }

        // Built once per recomputation from all entries, then queried per entry and visible commit
        // in the loop below.
        final CommitReachability reachability = CommitReachability.create(new HashSet(legends), this.filter, false);
        nodeIterator = this.source.getVisibleItems().iterator();

        while (nodeIterator.hasNext()) {
            RepositoryTreeNode revition = (RepositoryTreeNode) nodeIterator.next();
            Iterator legendIterator = legends.iterator();

            while (legendIterator.hasNext()) {
                RevisionId legend = (RevisionId) legendIterator.next();
                if (reachability.isReachable(legend, revition.getItem().getObjectId())) {
                    commit = revition.getNode();
                    // A commit reachable from several entries is removed once per entry; removing
                    // an absent element from a HashSet changes nothing.
                    layerGroupAll.remove(commit);
                    Iterator parentIterator = commit.getRefs().iterator();

                    while (parentIterator.hasNext()) {
                        RefNode parent = (RefNode) parentIterator.next();
                        // Removal works because ConnectionKey equality compares the same two node
                        // instances that were added above.
                        layerAll.remove(new ConnectionKey(commit, parent));
                    }
                }
            }
        }

    }
}
