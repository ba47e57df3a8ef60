/*
 * Runs git revert for one commit with --no-commit, so the inverse changes are left in the working
 * tree and index and no new commit is made.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RevertCommand extends GitPathOperation {

    public RevertCommand(@NotNull final RepositoryFileMapper fileMapper,
                         @NotNull final GitExecutable executable) {
        super(fileMapper, executable);
    }

    public void revert(final RevisionId commit,
                       final Integer mainline,
                       @NotNull final OutputListener listener) throws ProcessException {
        final List args = new ArrayList();
        args.add("--no-commit");
        // mainline picks the parent number used when reverting a merge; for example, 1 gives
        // "--mainline 1". Null omits it for ordinary commits.
        if (mainline != null) {
            args.add("--mainline");
            args.add(String.valueOf(mainline.intValue()));
        }
        args.add(commit.getSha());

        runSimple(
                "revert",
                args,
                listener
        );
    }
}
