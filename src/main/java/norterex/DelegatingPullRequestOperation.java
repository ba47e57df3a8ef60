/*
 * Adapts one PullRequestOperation to the AbstractReviewOperation base. The base receives the
 * branch context, remotes, listener and context, and the processTarget override forwards every
 * argument unchanged to the wrapped operation.
 */
package norterex;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;

public final class DelegatingPullRequestOperation extends AbstractReviewOperation {
   private final PullRequestOperation operation;

   public DelegatingPullRequestOperation(final BranchContext branchContext, final RemoteIdentity remote, final PullRequestOperation operation, final CommentListener listener, final ActionContext context) {
      // Wraps the single remote in an immutable singleton collection. The argument order differs
      // from the other constructor, which takes the operation last.
      this(branchContext, Collections.singleton(remote), listener, context, operation);
   }

   public DelegatingPullRequestOperation(final BranchContext branchContext, final Collection remotes, final CommentListener listener, final ActionContext context, final PullRequestOperation operation) {
      super(branchContext, remotes, listener, context);
      this.operation = operation;
   }

   @Override
   protected void processTarget(final BranchContext branchContext, final RemoteIdentity remote, final LocalRepository localRepository, final OperationReporter progress, final ExecutionContext executionContext, final EntryConsumer consumer, final Flags flags, final CancelToken cancelToken, final ActionContext context) throws IOException, ProcessException {
      // IOException and ProcessException thrown by the wrapped operation propagate unchanged to
      // the base class.
      this.operation.execute(branchContext, remote, localRepository, progress, executionContext, consumer, flags, cancelToken, context);
   }
}
