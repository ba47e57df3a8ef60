/*
 * Graph source for commit nodes: it wraps a ref node in a new CommitRow, and it reports a commit's
 * neighbors as that commit's children from the given relations, which must not be null.
 */
package norterex;

import java.util.List;

class CommitListFactory implements GraphSource<CommitNode> {
    @Override
    public RefModel findLine(RefNode node) {
        return new CommitRow(node);
    }

    @Override
    public List neighbors(CommitNode commit, NodeRelations relations) {
        if (relations == null) {
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        return relations.getChildren(commit);
    }
}
