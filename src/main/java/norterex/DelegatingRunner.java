/*
 * Adapts a LocalRepository to the RecordSource interface by forwarding each call to an object the
 * repository produces. The reader comes from getValidRepository, the writer from getPathProvider,
 * run from a remote fetch command and runAndReport from a push command. Besides the wrapped
 * repository it holds no state, so each call asks the repository afresh.
 */
package norterex;

import java.util.List;

public class DelegatingRunner
    implements
        RecordSource
{

    /**
     * The only collaborator; every operation below is answered by something this repository
     * creates on demand.
     */
    private final LocalRepository delegate;

    public DelegatingRunner(LocalRepository delegate) {
        this.delegate = delegate;
    }

    @Override
    public final LocalRepository2 getReader() throws ProcessException {
        // Any ProcessException from getValidRepository propagates unchanged to the caller.
        return delegate.getValidRepository();
    }

    @Override
    public RepoConfig getWriter() {
        return delegate.getPathProvider();
    }

    @Override
    public final void run(RemoteIdentity2 presu, List cmd, boolean b, boolean b2, OutputListener output, Flags flags) throws ProcessException {
        // Each null check names the zero-based parameter position, so 4 refers to output in run
        // but 3 refers to output in runAndReport.
        if (presu == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0)); }
        if (output == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 4)); }
        if (flags == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 5)); }
        delegate.createRemoteFetchCommand().fetchRefs(
            presu,
            cmd,
            b,
            b2,
            output,
            flags);
    }

    @Override
    public final boolean runAndReport(RemoteIdentity2 presu, List cmd, boolean b, OutputListener output, Flags flags)
        throws ProcessCancelledException, CommandFailedException, ExecutableException, ProcessException
    {
        if (presu == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0)); }
        if (cmd == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1)); }
        if (output == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3)); }
        if (flags == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 4)); }
        // The push is always issued with the two extra options set to false; only b is taken from
        // the caller.
        PushResult2 result = delegate.createPushCommand().pushWithOptions(
            presu,
            cmd,
            b,
            false,
            false,
            output,
            flags);

        // Each entry of the push result is sent to the listener as a stderr line, in the result's
        // order, and the cast requires the entries to be Strings.
        for (Object o : result.getEntries()) {
            output.onStderr((String)o);
        }

        // The result is true only when the push result carries at least one key, so an empty key
        // collection gives false.
        return result.getKeys().size() > 0;
    }

}
