/*
 * Builds Repository3 snapshots for a fixed owner and path context.
 * Repository3.createRepositoryWith hands this factory to openWith, which supplies the repository
 * state read from disk, and create adds the two bound values. Each call yields a new object that
 * holds its owner only through a weak reference.
 */
package norterex;

import org.eclipse.jgit.lib.Config;
import java.io.File;
import java.util.List;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

final class BoundRepositoryFactory implements RepositoryInfoFactory {

    final RepositoryRefresher owner;
    final FilePath settings;

    BoundRepositoryFactory(RepositoryRefresher owner, FilePath settings) {
        this.owner = owner;
        this.settings = settings;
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
        // The bound owner and settings go between the commit message and the manual items,
        // matching the order of Repository3's constructor. Settings becomes the root's path
        // context, so FilePath.ROOT marks a top-level root and any other value a nested one.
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
            owner,
            settings,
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
