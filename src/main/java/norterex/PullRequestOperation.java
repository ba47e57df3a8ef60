/*
 * Defines the single callback a pull request action implements to run against one remote, with T
 * narrowing the remote type.
 */
package norterex;

import java.io.IOException;

public interface PullRequestOperation<T extends RemoteIdentity> {
   Logger2 commandKey = NorteRexCommands.commandKey;

   void execute(BranchContext branchContext, T remote, LocalRepository localRepository, OperationReporter progress, ExecutionContext executionContext, EntryConsumer consumer, Flags flags, CancelToken cancelToken, ActionContext context) throws IOException, ProcessException;
}
