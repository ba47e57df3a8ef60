/*
 * Renames a branch with git branch -M, which forces the rename even if the new name already
 * exists; both names are passed exactly as given.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class GitRenameBranchOperation
extends GitOperation {
    public GitRenameBranchOperation(@NotNull File directory, @NotNull GitExecutable context) {
        super(directory, context);
    }

    public void renameBranch(String oldName, String newName, @NotNull OutputListener outputListener) throws ProcessException {
        ArrayList<String> args = new ArrayList<String>();
        args.add("-M");
        args.add(oldName);
        args.add(newName);
        this.runSimple("branch", args, outputListener);
    }
}
