/*
 * Wraps the git remote subcommands add, rename, rm and set-url. Each method builds an argument
 * list with the subcommand first and the names or URL after it. It then makes one "remote"
 * invocation through runSimple, with output going to the listener.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RemoteCommand extends GitPathOperation {

    public RemoteCommand(@NotNull final RepositoryFileMapper fileMapper,
                         @NotNull final GitExecutable executable) {
        super(fileMapper, executable);
    }

    /**
     * Registers remote name pointing at url. Git's output, including any error for the name, goes
     * to the listener.
     */
    public void addRemote(@NotNull final String name,
                          @NotNull final RemoteUrl url,
                          @NotNull final OutputListener listener) throws ProcessException {
        final List args = new ArrayList();
        args.add("add");
        args.add(name);
        // The URL is passed in the form returned by toEncodedString(true). setRemoteUrl uses the
        // same form, so both store URLs alike.
        args.add(url.toEncodedString(true));

        runSimple(
                "remote",
                args,
                listener
        );
    }

    /**
     * Renames remote oldName to newName. The two names are passed in that order.
     */
    public void renameRemote(@NotNull final String oldName,
                             @NotNull final String newName,
                             @NotNull final OutputListener listener) throws ProcessException {
        final List args = new ArrayList();
        args.add("rename");
        args.add(oldName);
        args.add(newName);

        runSimple(
                "remote",
                args,
                listener
        );
    }

    /**
     * Uses git's "rm" form to delete remote name.
     */
    public void removeRemote(@NotNull final String name,
                             @NotNull final OutputListener listener) throws ProcessException {
        final List args = new ArrayList();
        args.add("rm");
        args.add(name);

        runSimple(
                "remote",
                args,
                listener
        );
    }

    /**
     * Replaces the URL of the existing remote name with the encoded form of url.
     */
    public void setRemoteUrl(@NotNull final String name,
                             @NotNull final RemoteUrl url,
                             @NotNull final OutputListener listener) throws ProcessException {
        final List args = new ArrayList();
        args.add("set-url");
        args.add(name);
        args.add(url.toEncodedString(true));

        runSimple(
                "remote",
                args,
                listener
        );
    }

}
