/*
 * Status visitor that forwards each scanned entry under the owning operation's path to that
 * operation's ChangeListBuilder, tagged with the repository root mapper; full entries are matched
 * by their original path, plain entries by their path.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ModifiedFilesListener extends FileStatusVisitor {
    final RepositoryFileMapper root;
    final ModifiedFilesOperation operation;

    ModifiedFilesListener(ModifiedFilesOperation operation, CancelToken cancelToken, RepositoryFileMapper root) {
        super(cancelToken);
        this.operation = operation;
        this.root = root;
    }

    @Override
    public void visit(@NotNull FullStatusEntry entry) {
        if (!this.operation.owner.getPath().matches(entry.getOrigPath())) {
            return;
        }

        this.operation.collector.addChange(entry, this.root);
    }

    @Override
    public void visit(@NotNull FileStatusEntry entry) {
        if (!this.operation.owner.getPath().matches(entry.getPath())) {
            return;
        }

        this.operation.collector.addChange(entry, this.root);
    }
}
