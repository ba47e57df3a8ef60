/*
 * Handles the answer of the delete-bookmark choice dialog. A negative selection means cancelled
 * and does nothing. Otherwise the chosen index goes into a DeleteBookmarkCommand, which is
 * registered under 'Delete Bookmark'.
 */
package norterex;

import java.util.List;

class DeleteBookmarkChoiceCallback implements DialogOption {
  final List selectedBookmarks;
  final DeleteBookmarkConfirmation command;

  DeleteBookmarkChoiceCallback(DeleteBookmarkConfirmation command, List selectedBookmarks) {
    this.command = command;
    this.selectedBookmarks = selectedBookmarks;
  }

  @Override
  public void onResult(int selection) {
    if (selection < 0) {
      return;
    }
    // Index 0 is plain Delete; index 1 exists only when remotes were listed.
    DeleteBookmarkCommand deleteCommand = new DeleteBookmarkCommand(this, command.repository, selection);
    ((DeleteTagSelectionHandler) this.command.handler).request.getCache().register(deleteCommand, new PrefixFilter("Delete Bookmark"));
  }
}
