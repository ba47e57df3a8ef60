/*
 * Sets a local branch's upstream through git branch, choosing syntax by the installed git version:
 * 1.8 or later uses --set-upstream-to=<remote> <local>, older versions use --set-upstream <local>
 * <remote>, so the names swap positions between forms. Both refs are passed as short names.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class GitSetUpstreamOperation
extends GitOperation {
    public GitSetUpstreamOperation(@NotNull File directory, @NotNull GitExecutable context) {
        super(directory, context);
    }

    public void setUpstream(RefName localName, RefName remoteName, @NotNull OutputListener outputListener) throws ProcessException {
        ArrayList<String> args = new ArrayList<String>();
        if (CachedPathValue.isAtOrAfter(this.getGitVersion(), "1.8")) {
            args.add("--set-upstream-to=" + remoteName.getShortName());
            args.add(localName.getShortName());
        } else {
            args.add("--set-upstream");
            args.add(localName.getShortName());
            args.add(remoteName.getShortName());
        }
        this.runSimple("branch", args, outputListener);
    }
}
