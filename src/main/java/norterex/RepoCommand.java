package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for repository commands.
 */
public class RepoCommand {

    private final Repository5 repository;

    /**
     * Creates an instance.
     */
    public RepoCommand(@NotNull Repository5 repository) {
        // The repository is fixed for the lifetime of the command.
        this.repository = repository;
    }

    /**
     * Gets a reference to the underlying repository.
     */
    protected final Repository5 getRepository() {
        return repository;
    }

}
