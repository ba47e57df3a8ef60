/*
 * Deletes a branch's settings from the repository configuration through JGit: the whole branch
 * section for the ref's short name is removed and the file rewritten.
 */
package norterex;

import java.io.IOException;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

public class GitBranchConfigRemover
extends GitOperationBase {
    public GitBranchConfigRemover(@NotNull LocalRepository2 repository) {
        super(repository);
    }

    @SneakyThrows
    public void removeBranchConfig(RefName name) {
        StoredConfig config = this.getRepository().getConfig();
        try {
            // Reloading first makes the saved file reflect the current on-disk settings minus this
            // one section.
            config.load();
            config.unsetSection("branch", name.getShortName());
            config.save();
        } catch (IOException | ConfigInvalidException e) {
            // I/O errors and config-parse errors both surface as ProcessException.
            throw new ProcessException(e);
        }
    }
}
