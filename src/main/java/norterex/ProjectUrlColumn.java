/*
 * Text column that shows the committer name of each node's commit summary and keeps the selection
 * model passed in.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("rawtypes")
class ProjectUrlColumn extends AbstractStringColumn {
	final SelectionModel selectionModel;
	
    ProjectUrlColumn(SelectionModel selectionModel, String name) {
        super(name);
        this.selectionModel = selectionModel;
    }

    @Override
    protected String getCommitValue(@NotNull CommitSummary commit) {
        return commit.getCommitterName();
    }
}
