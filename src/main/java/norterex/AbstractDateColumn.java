/*
 * Base for date columns over repository tree nodes: getDate finds the node's log entry and passes
 * its commit summary to getCommitDate, so subclasses only choose which date of the commit to show.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class AbstractDateColumn extends BaseColumn<RepositoryTreeNode> {

    @Nullable
    protected abstract Date getCommitDate( @NotNull CommitSummary commit );

    protected AbstractDateColumn( @NotNull String name, @NotNull Line2 line2 ) {
        super(name, line2);
    }

    @Nullable @Override
    protected final Date getDate(@NotNull RepositoryTreeNode node) {
        GitLogEntry repository = node.getRepository();
        // A node without a log entry shows no date, so getCommitDate always receives a commit.
        if (repository == null) {
            return null;
        }

        return getCommitDate(repository.getData());
    }
}
