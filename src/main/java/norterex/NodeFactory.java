package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a {@link LogRootSettingsProvider} for a repository.
 */
public interface NodeFactory {

    /**
     * Creates a node for the given repository.
     *
     * @param state repository mapper.
     * @return the created node.
     */
    @NotNull
    LogRootSettingsProvider createNode(@NotNull RepositoryFileMapper state);
}
