/*
 * Runs the git executable in a fixed working directory. The run methods form a chain: runSimple
 * and runWithHandler fill in defaults for runFull, which wraps the listener and optional progress
 * tracker in a GitStderrHandler; runWithProcess permits no non-zero exit, runChecked turns a
 * disallowed exit code into the handler's failure, and runGit and runGitCommand pass the command,
 * streams, stdin text and arguments to the executable. Subclasses build argument lists and call
 * one of these entry points.
 */
package norterex;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

public class GitOperation {
    /**
     * Logger shared by every command-line git operation, subclasses included.
     */
    public static final Logger2 log = LoggerFactory.getLogger("norterex.operation.cgit");
    private final File directory;
    private final GitExecutable context;

    public GitOperation(@NotNull File directory, @NotNull GitExecutable context) {
        this.directory = directory;
        this.context = context;
    }

    protected final GitExecutable getContext() {
        return this.context;
    }

    /**
     * The version text comes from the executable wrapper; subclasses compare it to choose command
     * syntax.
     */
    protected final String getGitVersion() throws ProcessException {
        return this.context.getValue();
    }

    protected final Config2 getSettings() {
        return this.context.getParent();
    }

    protected final void runSimple(String command, List<String> arguments, @NotNull OutputListener outputListener) throws ProcessException {
        this.runFull(command, arguments, outputListener, null, null, null);
    }

    protected final void runWithHandler(String command, List<String> arguments, @NotNull OutputListener outputListener, ProgressTracker progressTracker) throws ProcessException {
        this.runFull(command, arguments, outputListener, null, null, progressTracker);
    }

    protected final void runFull(String command, List<String> optionalArguments, @NotNull OutputListener listener, String stdin, CancelToken cancelToken, ProgressTracker tracker) throws ProcessException {
        GitStderrHandler handler = new GitStderrHandler(listener, tracker);
        this.runWithProcess(command, optionalArguments, handler, stdin, cancelToken);
    }

    protected final void runWithProcess(String command, List<String> arguments, @NotNull GitStderrHandler stderrHandler, String stdin, CancelToken cancelToken) throws ProcessException {
        // An empty array permits no non-zero code, so every failing exit throws.
        int[] errorCodes = new int[]{};
        this.runChecked(command, arguments, stderrHandler, stdin, errorCodes, cancelToken);
    }

    // a non-zero exit code fails unless it is one of the permitted error codes
    @SneakyThrows
    protected final int runChecked(String command, List<String> arguments, @NotNull GitStderrHandler stderrHandler, String stdin, int[] permittedErrorCodes, CancelToken cancelToken) throws ProcessException {
        int exitCode = this.runGit(command, arguments, stderrHandler, stdin, cancelToken);
        // binarySearch requires the permitted codes sorted ascending; with {1}, exit 1 is returned
        // while exit 128 throws.
        if (exitCode != 0 && Arrays.binarySearch(permittedErrorCodes, exitCode) < 0) {
            throw stderrHandler.newFailure(command, exitCode);
        }
        return exitCode;
    }

    protected final int runGit(String command, List<String> arguments, OutputListener listener, String input, CancelToken cancelToken) throws ProcessCancelledException, ExecutableException {
        // The stream set delivers process output to the listener, and the same listener is also
        // passed on to be told when the command starts.
        ProcessStreams streams = new ProcessStreams(listener);
        return this.runGitCommand(command, arguments, streams, cancelToken, input, listener);
    }

    protected final int runGitCommand(String command, List<String> optionalArguments, StreamProvider streamProvider, CancelToken cancelToken, String stdin, CommandStartListener commandListener) throws ProcessCancelledException, ExecutableException {
        // stdin may be null for no input; non-null text must normalize to a non-null value.
        Preconditions.check(stdin == null || Strings.normalize(stdin) != null);
        // Arguments are passed as an array in list order.
        return this.context.execute(command, this.directory, streamProvider.getStdout(), streamProvider.getStderr(), streamProvider.getStdin(), stdin, cancelToken, commandListener, optionalArguments.toArray(new String[optionalArguments.size()]));
    }
}
