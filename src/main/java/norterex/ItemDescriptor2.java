/*
 * Pairs a resolved repository with a path inside it, deriving name, relative path and file from
 * that path. equals and hashCode both throw ConfigurationException, so descriptors cannot be
 * compared with equals or used as keys in hash-based collections.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

public class ItemDescriptor2 implements RepositoryFile {

    @NotNull
    private final ResolvedItem2 repository;
    @NotNull
    private final FilePath ref;

    public ItemDescriptor2(final @NotNull ResolvedItem2 gitRepository,
                           final @NotNull FilePath logicalPath) {
        repository = gitRepository;
        ref = logicalPath;
    }

    @Override
    public boolean equals(final Object other) {
        throw new ConfigurationException();// Descriptors are not comparable.
    }

    @Override
    public int hashCode() {
        throw new ConfigurationException();
    }

    /**
     * Creates a string containing the repository directory and the ref.
     *
     * @return The repository directory and the ref (relative path).
     */
    @Override
    public String toString() {
        return "[" + repository + "] " + ref;
    }

    @Override
    @NotNull
    public ResolvedItem2 getRoot() {
        return repository;
    }

    @Override
    @NotNull
    public String getName() {
        return ref.getName();
    }

    @Override
    @NotNull
    public String getRelativePath() {
        // Computed from the path alone by PathUtils, without consulting the repository.
        return PathUtils.getRelativePath(ref);
    }

    @Override
    @NotNull
    public File getFile() {
        // ResolvedItem2 extends RepositoryFileMapper, so this cast always succeeds.
        return ((RepositoryFileMapper)repository).toFile(ref);
    }

    @Override
    @NotNull
    public FilePath getPath() {
        return ref;
    }
}
