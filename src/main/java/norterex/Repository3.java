package norterex;

import org.eclipse.jgit.lib.Config;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * A repository root that keeps only a weak reference to its refresher, so the refresher can be
 * collected even while this root is still referenced.
 */
public final class Repository3 extends BranchContext implements ResolvedItem2 {

    final WeakReference lazyRepositories;
    final FilePath context;
    /**
     * Whether the index holds unmerged entries; read on first use, once for this snapshot.
     */
    private Boolean conflicts;
    /**
     * The dialog shown for this root while it is open; ClearListener drops it once it is answered.
     */
    Object activeDialog;

    /**
     * The returned set has one entry per distinct root, because duplicates collapse in the
     * HashSet. Each entry's root must be a Repository3, or the cast throws ClassCastException.
     */
    public static Set collectRepositories(Collection entries) {
        Set repositories = new HashSet();
        for (RepositoryFile entry : (Collection<RepositoryFile>) entries) {
            Repository3 repository = (Repository3) entry.getRoot();
            repositories.add(repository);
        }
        return repositories;
    }

    /**
     * Unlike openRepository, this passes a null validity and the given context instead of
     * FilePath.ROOT. The info argument must be a RepositoryRefresher, or the cast throws.
     */
    public static Repository3 createRepository(File directory, FilePath context, RepositoryEvent info, @NotNull FS fs) {
        return new Repository3(
            directory,
            null,
            RepositoryOperation2.NORMAL,
            null,
            null,
            false,
            null,
            null,
            null,
            (RepositoryRefresher) info,
            context,
            Collections.emptyList(),
            SubmoduleLookup.empty(),
            RepositoryConfig2.empty(),
            true,
            RefNameResolver.empty(),
            null,
            null,
            fs,
            null
        );
    }

    /**
     * Builds a placeholder root with no head, refs or submodules. The valid flag is true, and the
     * lookups are empty.
     */
    public static Repository3 openRepository(File directory, RepositoryRefresher lazyRepository, @NotNull FS fs) {
        return new Repository3(
            directory,
            RepositoryValidity.VALID,
            RepositoryOperation2.NORMAL,
            null,
            null,
            false,
            null,
            null,
            null,
            lazyRepository,
            FilePath.ROOT,
            Collections.emptyList(),
            SubmoduleLookup.empty(),
            RepositoryConfig2.empty(),
            true,
            RefNameResolver.empty(),
            null,
            null,
            fs,
            null
        );
    }

    /**
     * The opened LocalRepository is always closed in the finally block, including when a return
     * value is being built.
     */
    public static Repository3 reopenRepository(Repository3 repository, RepositoryOpener opener) throws ProcessException {
        LocalRepository localRepository = opener.open(repository);
        try {
            // Non-bare repositories are rebuilt as a placeholder through openRepository. Only bare
            // ones go through create with the repository's real path provider and data.
            if (!localRepository.isBare()) {
                return openRepository(
                    repository.getFile(),
                    repository.getOwner(),
                    localRepository.getRepoOptions().getFileSystem()
                );
            }
            // The factory reuses this repository's refresher and context. It throws if the
            // refresher has already been collected.
            return (Repository3) openWith(
                repository.getFile(),
                repository.context.isRoot(),
                localRepository.getValidRepository(),
                localRepository.getPathProvider(),
                new WeakRepositoryFactory(repository)
            );
        } finally {
            localRepository.close();
        }
    }

    /**
     * The factory binds the refresher and context strongly, so later rebuilds do not depend on an
     * older root still being alive.
     */
    public static Repository3 createRepositoryWith(
        File directory,
        FilePath context,
        RepositoryRefresher lazyRepository,
        LocalRepository2 localRepository,
        RepoConfig information
    ) throws ProcessException {
        return (Repository3) openWith(
            directory,
            context.isRoot(),
            localRepository,
            information,
            new BoundRepositoryFactory(lazyRepository, context)
        );
    }

    public Repository3(
        File directory,
        RepositoryValidity kind,
        @NotNull RepositoryOperation2 repositoryKind,
        RefName initialReference,
        CommitSummary initialHead,
        boolean detached,
        RefName attachedReference,
        RevisionInfo commit,
        String message,
        @NotNull RepositoryRefresher lazyRepository,
        FilePath context,
        List roots,
        SubmoduleLookup lookup,
        RepositoryConfig2 information,
        boolean valid,
        @NotNull RefNameResolver resolver,
        GitFlowConfig configuration,
        Config settings,
        @NotNull FS fs,
        ReviewTimestamp timestamp
    ) {
        super(
            directory,
            kind,
            repositoryKind,
            initialReference,
            initialHead,
            detached,
            attachedReference,
            commit,
            message,
            roots,
            lookup,
            information,
            valid,
            resolver,
            configuration,
            settings,
            fs,
            timestamp
        );
        // The refresher is held weakly, so getOwner may return null once it has been collected.
        this.lazyRepositories = new WeakReference(lazyRepository);
        this.context = context;
    }

    /**
     * Returns null if the refresher has been garbage-collected. Callers must check.
     */
    public RepositoryRefresher getOwner() {
        return (RepositoryRefresher) lazyRepositories.get();
    }

    @Override
    public FilePath resolveRef(FilePath reference) {
        // Relative references are resolved against this root's context path.
        return FilePath.resolve(context, reference);
    }

    @NotNull
    public FilePath getContext() {
        return this.context;
    }

    /**
     * Whether this root lies inside another root's tree (a submodule), rather than at the top of
     * the repository list.
     */
    public boolean isNested() {
        return !context.isRoot();
    }

    @NotNull
    public TargetCollector createView() {
        return new TargetCollector(this, FilePath.ROOT);
    }

    /**
     * Whether the working tree is bound to SVN remotes (git-svn), which restricts cherry-picks to
     * commits that have been pushed there.
     */
    public boolean isRestricted() {
        return !getConfig().getRemoteBranches().isEmpty();
    }

    /**
     * The SVN features of the repository, or null when it is no SVN repository (which counts as
     * fully supported).
     */
    public RepositoryFeatures getFeatures() {
        final Config config = getRepoConfig();
        return isRestricted() && config != null ? new SvnFeatures(config) : null;
    }

    /**
     * Whether the index of the working tree holds unmerged entries. The index is read once for
     * this snapshot of the root; a refresh builds a new one. An index that can't be read counts as
     * having none.
     */
    public boolean hasConflicts() {
        if (conflicts == null) {
            boolean result;
            try {
                result = LocalRepository2.openIndex(LocalRepository2.resolveAdminDir(getFile()), getFileSystem()).hasConflicts();
            } catch (ProcessException e) {
                LoggerFactory.getLogger("norterex.root").error(e.getMessage());
                result = false;
            }
            conflicts = result;
        }
        return conflicts;
    }

    @Override
    public FileBackedItem getFileItem() {
        // May be null for the same reason as getOwner.
        return getOwner();
    }
}
