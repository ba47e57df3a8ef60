/*
 * Deletes a branch with git branch -D, which removes it even when unmerged; remote-tracking refs
 * also get -r so git looks them up among remote branches. The ref is always passed by its short
 * name.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class GitDeleteBranchOperation
extends GitOperation {
    public GitDeleteBranchOperation(@NotNull File directory, @NotNull GitExecutable context) {
        super(directory, context);
    }

    public void deleteBranch(@NotNull RefName refName, @NotNull OutputListener outputListener) throws ProcessException {
        ArrayList<String> args = new ArrayList<String>();
        args.add("-D");
        if (refName.isRemoteBranch()) {
            args.add("-r");
        }
        args.add(refName.getShortName());
        this.runSimple("branch", args, outputListener);
    }
}
