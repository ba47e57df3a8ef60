/*
 * Builds tree nodes for graph lines and answers the neighbors of a graph node by asking the given
 * relations object.
 */
package norterex;

import java.util.List;

public class DefaultViewFactory implements GraphSource {

    @Override
    public RefModel findLine(RefNode line) {
        return new RepositoryTreeNode(line);
    }

    @Override
    public List neighbors(GraphNode branch, NodeRelations args) {
        if (args == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // The neighbors are the children that the relations object reports for the branch. A
            // null branch is passed through unchecked.
            return args.getChildren(branch);
        }
    }

}
