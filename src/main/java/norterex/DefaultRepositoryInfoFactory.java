/*
 * Default RepositoryInfoFactory, used by BranchContext.open, which turns the collected values
 * straight into a BranchContext. Its constructor is package-private, so only code in this package
 * can create one.
 */
package norterex;

import org.eclipse.jgit.lib.Config;
import java.io.File;
import java.util.List;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DefaultRepositoryInfoFactory implements RepositoryInfoFactory {

    DefaultRepositoryInfoFactory() {
    }

    /**
     * Adds no checks. The arguments reach the constructor in the same order, so a swapped argument
     * in the caller lands in the same field there.
     */
    @Override
    public BranchContext create(@Nullable File directory, RepositoryValidity validity, @NotNull RepositoryOperation2 operation, @Nullable RefName head, @Nullable CommitSummary repository, boolean bare, @Nullable RefName upstreamRef, @Nullable RevisionInfo branchType, @Nullable String branchName, List entries, SubmoduleLookup filterSettings, RepositoryConfig2 config, boolean showAll, @NotNull RefNameResolver repoSettings, GitFlowConfig statusInfo, Config repoConfig, FS fs, ReviewTimestamp index) {
        return new BranchContext(directory, validity, operation, head, repository, bare, upstreamRef, branchType, branchName, entries, filterSettings, config, showAll, repoSettings, statusInfo, repoConfig, fs, index);
    }
}
