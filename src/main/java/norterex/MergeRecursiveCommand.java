/*
 * Runs git merge-recursive to apply the changes one commit introduced onto another commit, and
 * returns git's exit code.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

public class MergeRecursiveCommand extends GitPathOperation {
    public MergeRecursiveCommand(final RepositoryFileMapper fileMapper, final GitExecutable executable) {
        super(fileMapper, executable);
        if (fileMapper == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (executable == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
    }

    public int mergeRecursive(final RevisionId commitId, final RevisionId headId, final OutputListener outputListener) throws ProcessException {
        if (commitId == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (headId == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (outputListener == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        // Arguments are base, --, head and remote. For commit C and head H they read C^ -- H C, so
        // the base is C's first parent and only C's own changes are merged into H.
        final List list = new ArrayList();
        list.add(commitId.getSha() + "^");
        list.add("--");
        list.add(headId.getSha());
        list.add(commitId.getSha());
        // 1 (a conflict) and 2 (a strategy failure) are returned to the caller, as is 0.
        return this.runChecked("merge-recursive", list, new GitStderrHandler(outputListener, null), null, new int[]{1, 2}, null);
    }
}
