/*
 * An immutable table row that adapts a RepositoryReference to RepositorySelection by delegating
 * the URL and the label to it, and adds an integer order for grouping rows.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A row of the repository table: a repository reference and its order among the groups of rows.
 */
final class RepositoryRow implements RepositorySelection {
    @NotNull
    private final RepositoryReference reference;
    /**
     * Stored exactly as given; nothing in this class validates the order or compares by it.
     */
    private final int order;

    RepositoryRow(@NotNull RepositoryReference reference, int order) {
        this.reference = reference;
        this.order = order;
    }

    @NotNull
    public RepositoryReference getReference() {
        return reference;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public RemoteUrl getRepository() {
        return reference.getRepository();
    }

    @Override
    public String getLabel() {
        return reference.getLabel();
    }
}
