/*
 * Queued operation that pushes reviews for the remote selected in the owner task's chooser, using
 * a review database built over the repository being processed and reporting progress through the
 * reporter's status listener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EditUserCommand extends SingleKeyOperation {

  final EditUserTask owner;

  EditUserCommand(EditUserTask owner, RepositoryFileMapper mapper) {
    super(mapper);
    this.owner = owner;
  }

  @Override
  protected ActionHandler process(@NotNull RepositoryFile entry, @NotNull LocalRepository repository, @NotNull OperationReporter reporter, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancel) throws ProcessException {
    ReviewDatabase database = new ReviewDatabase(repository);
    RemoteChooserDialog chooser = owner.handle;
    // The selection is read when the command is processed, not when it was queued.
    RemoteIdentity2 user = chooser.getSelectedRemote();
    OutputListener monitor = reporter.getStatus();
    database.pushReviews(user, true, null, monitor);
    return null;
  }
}
