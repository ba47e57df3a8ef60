/*
 * Bundles a repository's work tree, file system handle, stored config and index, so later code
 * needs only one object. fromRepository loads the index from the repository and passes it to
 * create. create checks that the index belongs to this repository and that a work tree exists.
 * @SneakyThrows lets both factories throw ProcessException without declaring it.
 */
package norterex;

import java.io.File;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.util.FS;

public class RepoContext {
    private final GitIndex index;
    private final File workTree;
    private final FS fs;
    private final StoredConfig config;

    @SneakyThrows
    public static RepoContext fromRepository(final LocalRepository2 repository) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // A null index is turned into ProcessException naming the repository's location.
        final GitIndex index = repository.getIndex(true);
        if (index == null) {
            throw new ProcessException("Repository " + ((RepositoryEntry2) repository).getLocation() + " has no Index.");
        }
        return create(repository, index);
    }

    @SneakyThrows
    public static RepoContext create(final LocalRepository2 repository, final GitIndex index) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (index == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // The index must have been read from this repository's own index file.
        Preconditions.check(index.getDirectory().equals(repository.getRepository().getIndexFile()));
        // A repository without a work tree is rejected with ProcessException.
        if (!repository.hasWorkTree()) {
            throw new ProcessException("Repository " + ((RepositoryEntry2) repository).getLocation() + " has no working tree.");
        }
        return new RepoContext(repository.getWorkTree(), repository.getFS(), repository.getConfig(), index);
    }

    public RepoContext(final File workTree, final FS fs, final StoredConfig config, final GitIndex index) {
        if (workTree == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (fs == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (index == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        this.workTree = workTree;
        this.fs = fs;
        // The config is not null-checked, so getConfig may return null; SubmoduleList.load tests
        // for that.
        this.config = config;
        this.index = index;
    }

    /**
     * The null check repeats the constructor's rule and can't fire for an object built through it.
     */
    public File getWorkTree() {
        final File workTree = this.workTree;
        if (workTree == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return workTree;
    }

    public FS getFs() {
        final FS fs = this.fs;
        if (fs == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return fs;
    }

    /**
     * Can return null, unlike the other getters.
     */
    public StoredConfig getConfig() {
        return this.config;
    }

    public GitIndex getIndex() {
        final GitIndex index = this.index;
        if (index == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return index;
    }

}
