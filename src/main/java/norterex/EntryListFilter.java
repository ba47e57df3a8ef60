/*
 * Gives subclasses the model and tree table they filter for. The filtering itself is one method
 * from a source list to the kept entries.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Narrows the entries of a model's tree table (the log's or the changes') to those a subclass keeps.
 */
public abstract class EntryListFilter {
    @NotNull
    protected final ProjectModel model;
    @NotNull
    protected final RepositoryTreeTable treeTable;

    protected EntryListFilter(@NotNull ProjectModel model, @NotNull RepositoryTreeTable treeTable) {
        this.model = model;
        this.treeTable = treeTable;
    }

    /**
     * The entries of the source that are kept, in their order.
     */
    protected abstract List filter(List listSource);
}
