/*
 * Base for text columns over repository tree nodes: getText finds the node's log entry and passes
 * its commit summary to getCommitValue, which chooses the text to show.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class AbstractStringColumn extends LabelColumn<RepositoryTreeNode> {

    @Nullable
    protected abstract String getCommitValue( @NotNull CommitSummary commit );

    protected AbstractStringColumn( @NotNull String name ) {
        super(name);
    }

    @Nullable @Override
    public final String getText(@NotNull RepositoryTreeNode node) {
        GitLogEntry repository = node.getRepository();
        // Nodes without a log entry show no text and never reach getCommitValue.
        if (repository == null) {
            return null;
        }

        return getCommitValue(repository.getData());
    }

}
