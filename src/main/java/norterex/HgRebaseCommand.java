/*
 * Runs Mercurial rebase in three forms that share one session executor: starting a rebase toward a
 * destination, and continuing or aborting one already underway. Each method builds a fresh
 * argument list and hands it to the inherited run under the subcommand name rebase. Revision ids
 * become text through String.valueOf, so their toString decides what Mercurial receives.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds and runs Mercurial rebase invocations; each call passes "--verbose" first so progress
 * lines reach the listener.
 */
public final class HgRebaseCommand extends FileListOperation {
    public HgRebaseCommand(RepositoryFileMapper paths, CommandExecutor2 executor, File context) {
        super(paths, executor, context);
    }

    /**
     * For dest d and source s with base true the arguments are --verbose --dest d --base s; with
     * base false the same list has --source in place of --base.
     */
    public void rebase(@NotNull RevisionId dest, @Nullable RevisionId source, boolean base, @NotNull OutputListener listener, @NotNull CancelToken token) throws ProcessException {
        List args = new ArrayList();
        args.add("--verbose");
        args.add("--dest");
        args.add(String.valueOf(dest));
        // Without a source only "--dest" is passed; otherwise base selects "--base" and false
        // selects "--source", both followed by the source id.
        if (source != null) {
            if (base) {
                args.add("--base");
            } else {
                args.add("--source");
            }
            args.add(String.valueOf(source));
        }
        // Only this form passes on the caller's token, so only a rebase being started can be
        // cancelled.
        this.run("rebase", args, listener, token);
    }

    /**
     * Continue and abort ignore cancellation by passing CancelToken.NONE.
     */
    public void continueRebase(OutputListener listener) throws ProcessException {
        List args = new ArrayList();
        args.add("--verbose");
        // --continue resumes a rebase stopped on conflicts, once they have been resolved.
        args.add("--continue");
        this.run("rebase", args, listener, CancelToken.NONE);
    }

    /**
     * This is the call that the abort choice of HgRebaseInProgressPrompt reaches through the
     * session's createRebase.
     */
    public void abortRebase(OutputListener listener) throws ProcessException {
        List args = new ArrayList();
        args.add("--verbose");
        args.add("--abort");
        this.run("rebase", args, listener, CancelToken.NONE);
    }
}
