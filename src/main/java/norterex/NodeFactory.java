package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a {@link ContextProvider4} for a repository.
 */
public interface NodeFactory {

    /**
     * Creates a node for the given repository.
     *
     * @param state repository mapper.
     * @return the created node.
     */
    @NotNull
    ContextProvider4 createNode(@NotNull RepositoryFileMapper state);
}
