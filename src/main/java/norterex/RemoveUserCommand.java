/*
 * Queued operation that, when processed, passes the user fixed at construction to the owning
 * task's service; the processing arguments go unused.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RemoveUserCommand extends SingleKeyOperation {

  final RemoteName user;
  final RemoveUserTask owner;

  RemoveUserCommand(RemoveUserTask owner, RepositoryFileMapper mapper, RemoteName user) {
    super(mapper);
    this.owner = owner;
    this.user = user;
  }

  @Override
  protected ActionHandler process(@NotNull RepositoryFile entry, @NotNull LocalRepository repository, @NotNull OperationReporter reporter, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancel) throws ProcessException {
    owner.service.accept(user);
    return null;
  }
}
