/*
 * Builds a fresh Repository3 that inherits the owner and path context of an existing one.
 * reopenRepository uses it for bare repositories, so the rebuilt snapshot stays attached to the
 * same owner. The owner is read from the old snapshot's weak reference when create runs.
 */
package norterex;

import org.eclipse.jgit.lib.Config;
import java.io.File;
import java.util.List;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

final class WeakRepositoryFactory implements RepositoryInfoFactory {

    final Repository3 repository;

    WeakRepositoryFactory(Repository3 repository) {
        this.repository = repository;
    }

    @Override
    public Repository3 create(
        File gitDir,
        RepositoryValidity detached,
        @NotNull RepositoryOperation2 repositoryKind,
        RefName headBranch,
        CommitSummary head,
        boolean bare,
        RefName resetBranch,
        RevisionInfo headChange,
        String lastCommitMessage,
        List manualItems,
        SubmoduleLookup submodules,
        RepositoryConfig2 config,
        boolean sorted,
        @NotNull RefNameResolver refNameResolver,
        GitFlowConfig gitflowConfig,
        Config viewSource,
        FS fs,
        ReviewTimestamp reviewTimestamp
    ) {
        // checkNotNull rejects an owner that has already been collected rather than building a
        // snapshot without one. The context is copied as it is, so a nested root stays nested.
        return new Repository3(
            gitDir,
            detached,
            repositoryKind,
            headBranch,
            head,
            bare,
            resetBranch,
            headChange,
            lastCommitMessage,
            (RepositoryRefresher) Preconditions.checkNotNull(repository.lazyRepositories.get()),
            repository.context,
            manualItems,
            submodules,
            config,
            sorted,
            refNameResolver,
            gitflowConfig,
            viewSource,
            fs,
            reviewTimestamp
        );
    }
}
