/*
 * Deletes a bookmark locally and, if the user chose the remote option, pushes the deletion to each
 * listed remote. The bookmark name and the remote list come from the callback that created the
 * command.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class DeleteBookmarkCommand extends AbstractRepositoryOperation {
  final int index;
  final DeleteBookmarkChoiceCallback callback;

  DeleteBookmarkCommand(DeleteBookmarkChoiceCallback callback, RepositoryFileMapper repository, int index) {
    super(repository);
    this.callback = callback;
    this.index = index;
  }

  @Override
  protected void run(@NotNull RepositoryFile entry, @NotNull HgSession session, @NotNull OperationReporter progress, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancelToken) throws ProcessException {
    session.createBookmark().deleteBookmark(this.callback.command.tag, progress.getStatus());
    // Index 0 is the local-only 'Delete' option; any higher index is the '+ From Remote(s)' option
    // offered by the confirmation.
    if (this.index > 0) {
      // The iterator walks the remote list and is also passed to each push as its progress
      // argument, with a range of 1 to 2.
      EntryIterator remotes = new EntryIterator(this.callback.selectedBookmarks, ProgressRange.of(flags, 1L, 2L));
      while (remotes.hasNext()) {
        NamedRemotePath remote = (NamedRemotePath) remotes.next();
        session.createPush().push(remote.getName(), false, this.callback.command.tag, PushTarget.BOOKMARK, progress.getStatus(), remotes, cancelToken);
      }
    }
  }
}
