/*
 * Contract for supplying a repository reader and a configuration writer, running a fetch-style
 * operation, and running a push-style operation that reports whether anything resulted;
 * DelegatingRunner fulfils it by forwarding to LocalRepository.
 */
package norterex;

import java.util.List;

public interface RecordSource {

    LocalRepository2 getReader() throws ProcessException;

    RepoConfig getWriter();

    void run(RemoteIdentity2 presu, List cmd, boolean b, boolean b2, OutputListener output, Flags flags) throws ProcessException;

    boolean runAndReport(RemoteIdentity2 presu, List cmd, boolean b, OutputListener output, Flags flags)
        throws ProcessCancelledException, CommandFailedException, ExecutableException, ProcessException;

}
