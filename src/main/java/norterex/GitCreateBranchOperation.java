/*
 * Creates a branch with git branch --no-track, so no upstream is configured, adding -f when force
 * is set and the first element of secondName as the start point when given. Force with a pair
 * yields: branch -f --no-track <short name> <first of pair>.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitCreateBranchOperation
extends GitOperation {
    public GitCreateBranchOperation(@NotNull File directory, @NotNull GitExecutable context) {
        super(directory, context);
    }

    public void createBranch(@NotNull RefName firstName, @Nullable TextPair secondName, boolean force, @NotNull OutputListener outputListener) throws ProcessException {
        ArrayList<String> args = new ArrayList<String>();
        if (force) {
            args.add("-f");
        }
        args.add("--no-track");
        args.add(firstName.getShortName());
        if (secondName != null) {
            args.add(secondName.getFirst());
        }
        this.runSimple("branch", args, outputListener);
    }
}
