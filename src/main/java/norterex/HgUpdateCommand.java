/*
 * Maps each update mode onto Mercurial options and runs update to one target. Clean and check use
 * the built-in flags. The two merge modes instead override ui.merge for this call through
 * --config, choosing the internal:merge or internal:local merge tool. The target always comes
 * last, after every option.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class HgUpdateCommand extends FileListOperation {

    /**
     * Creates an instance.
     */
    public HgUpdateCommand(RepositoryFileMapper parent, CommandExecutor2 executor, File workingDirectory) {
        super(parent, executor, workingDirectory);
    }

    /**
     * Updates the working directory.
     */
    public void update(@NotNull HgUpdateMode mode, @NotNull TextPair toRevisionBranchOrTag, @NotNull OutputListener listener,
            @NotNull Flags status, @NotNull CancelToken cancel) throws ProcessException {

        List<String> parameters = new ArrayList<String>();
        // Verbose output is always requested, whatever the mode.
        parameters.add("--verbose");

        // For CHECK and a target whose first text is default, the arguments are --verbose --check
        // default.
        if (mode == HgUpdateMode.CLEAN) {
            parameters.add("--clean");
        }
        else if (mode == HgUpdateMode.CHECK) {
            parameters.add("--check");
        }
        else if (mode == HgUpdateMode.MERGE_WITH_LOCAL_CHANGES) {
            // A --config value applies to this invocation only and leaves the user's configuration
            // files unchanged.
            parameters.add("--config");
            parameters.add("ui.merge=internal:merge");
        }
        else if (mode == HgUpdateMode.PRESERVE_LOCAL_CHANGES) {
            parameters.add("--config");
            parameters.add("ui.merge=internal:local");
        }
        else {
            // Any mode not handled above is rejected rather than running a plain update.
            throw new ConfigurationException();
        }

        // Only the first element of the pair is used as the target revision, branch or tag.
        parameters.add(toRevisionBranchOrTag.getFirst());

        run("update", parameters, listener, cancel);
    }

}
