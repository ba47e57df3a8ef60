/*
 * Text column that shows the author email of each node's commit summary and keeps the selection
 * model passed in.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("rawtypes")
class ProjectNameColumn extends AbstractStringColumn {
	final SelectionModel selectionModel;

    ProjectNameColumn(SelectionModel selectionModel, String name) {
        super(name);
        this.selectionModel = selectionModel;
    }

    @Override
    protected String getCommitValue(@NotNull CommitSummary commit) {
        return commit.getAuthorEmail();
    }
}
