/*
 * Asks hg id for the identifier of the tip revision at a remote URL, passing "id -i -r tip <url>"
 * to runWithExitCodes with an empty exit-code array.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class IdentifyCommand extends GitOperation2 {
    public IdentifyCommand(@NotNull CommandExecutor2 executor) {
        super(executor);
    }

    public void identify(@NotNull RemoteUrl url, @NotNull OutputListener listener, @NotNull CancelToken token) throws ProcessException {
        List args = new ArrayList();
        args.add("-i");
        args.add("-r");
        args.add("tip");
        args.add(url.toString());
        this.runWithExitCodes("id", args, listener, new int[0], token);
    }
}
