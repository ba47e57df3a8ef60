/*
 * Queued operation that, when processed, hands the owning task's user to the owning task's
 * service; the entry, repository, reporter and other processing arguments go unused.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class AddUserCommand extends SingleKeyOperation {

  final AddUserTask owner;

  AddUserCommand(AddUserTask owner, RepositoryFileMapper mapper) {
    super(mapper);
    this.owner = owner;
  }

  @Override
  protected ActionHandler process(@NotNull RepositoryFile entry, @NotNull LocalRepository repository, @NotNull OperationReporter reporter, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancel) throws ProcessException {
    owner.service.accept(owner.user);
    return null;
  }
}
