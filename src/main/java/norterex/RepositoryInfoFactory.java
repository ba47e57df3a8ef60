/*
 * Builds a BranchContext from values gathered by BranchContext.openWith, which takes the factory
 * as an argument and so lets callers pick the concrete instance.
 */
package norterex;

import org.eclipse.jgit.lib.Config;
import java.io.File;
import java.util.List;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RepositoryInfoFactory {
    /**
     * openWith fills every argument by position, so the parameter order must stay aligned with its
     * calls.
     */
    BranchContext create(@Nullable File directory, RepositoryValidity validity, @NotNull RepositoryOperation2 operation, @Nullable RefName head, @Nullable CommitSummary repository, boolean bare, @Nullable RefName upstreamRef, @Nullable RevisionInfo branchType, @Nullable String branchName, List entries, SubmoduleLookup filterSettings, RepositoryConfig2 config, boolean showAll, @NotNull RefNameResolver repoSettings, GitFlowConfig statusInfo, Config repoConfig, @NotNull FS fs, ReviewTimestamp index);
}
