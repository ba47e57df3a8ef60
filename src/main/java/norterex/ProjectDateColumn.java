/*
 * Date column that shows the committer date of each node's commit and keeps the selection model it
 * was built with.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("rawtypes")
class ProjectDateColumn extends AbstractDateColumn {
	final SelectionModel selectionModel;
	
    ProjectDateColumn(SelectionModel selectionModel, String name, Line2 line2) {
        super(name, line2);
        this.selectionModel = selectionModel;
    }

    @Override
    protected Date getCommitDate(@NotNull CommitSummary commit) {
        return commit.getCommitterDate();
    }
}
