/*
 * Lists a remote's refs by running git ls-remote and collecting its output into a map. listRefs
 * does all the work. It turns the remote into a name through RemoteFetchCommand.resolveRemoteName,
 * falling back to the remote's own name. It then runs ls-remote with the given prefix plus a
 * trailing wildcard, while LsRemoteOutputHandler parses each stdout line into the map.
 * listBranches calls it with the branch prefix, and resolveRef calls it with one ref's full name
 * and then picks that exact ref from the result.
 */
package norterex;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs git ls-remote and returns the refs as a map from RefName to RevisionId.
 */
public final class LsRemoteCommand extends GitOperation {
    /**
     * Directory the command runs in; it is also handed to resolveRemoteName when listRefs looks up
     * the remote's name.
     */
    private final File directory;
    /**
     * Configuration passed to resolveRemoteName when listRefs looks up the remote's name.
     */
    private final RepoConfig runner;

    public LsRemoteCommand(final File directory, final GitExecutable executable, final RepoConfig runner) {
        super(directory, executable);
        if (directory == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (executable == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (runner == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.directory = directory;
        this.runner = runner;
    }

    public RevisionId resolveRef(final RemoteIdentity2 remote, final RefName refName, final OutputListener listener, final CancelToken cancelToken) throws ProcessException {
        if (remote == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (refName == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (cancelToken == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        final Map map = listRefs(remote, refName.getFullName(), listener, cancelToken);
        // Returns null when the remote has no ref with exactly this name. The pattern is only a
        // prefix, so for refs/heads/main the output may also hold refs/heads/main2. map.get keeps
        // only the exact key, which relies on RefName equality matching the RefName.of values
        // built from the output.
        return (RevisionId) map.get(refName);
    }

    public Map listBranches(final RemoteIdentity2 remote, final OutputListener listener, final CancelToken cancelToken) throws ProcessException {
        if (remote == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (cancelToken == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        // Every ref under refs/heads/ on the remote ends up in the map, keyed by its full ref
        // name.
        return listRefs(remote, "refs/heads/", listener, cancelToken);
    }

    public Map listRefs(final RemoteIdentity2 remote, final String s, final OutputListener listener, final CancelToken cancelToken) throws ProcessException {
        if (remote == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (s == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (cancelToken == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        // A cancel token that is also a ToggleResource is switched on before the command starts;
        // any other token is used as it is.
        if (cancelToken instanceof ToggleResource) ((ToggleResource) cancelToken).setEnabled(true);
        // Filled by the output handler while the process runs, and returned once it ends.
        final HashMap refs = new HashMap();
        String remoteName = remote.getName();
        // A failed name lookup is not fatal: the name read from the remote just above is kept.
        try {
            remoteName = RemoteFetchCommand.resolveRemoteName(this.directory, remote, this.runner);
        } catch (ProcessException ex) {
            // keep the remote's own name
        }
        // If no usable name results, git is never started and ProcessException is raised instead.
        if (Strings.isEmpty(remoteName)) {
            throw new ProcessException("Invalid remote URL");
        }
        // A URL that can't be reached or is no repository fails, as verifyUrl and the clone's check expect.
        runChecked("ls-remote", Arrays.asList(remote.getName(), s + "*"), new LsRemoteOutputHandler(this, listener, null, refs), remoteName, new int[0], cancelToken);
        // Holds only the lines the handler could parse; malformed lines are absent.
        return refs;
    }
}
