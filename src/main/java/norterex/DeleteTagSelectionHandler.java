/*
 * Action for deleting the selected tag or bookmark. include enables it only when the branch state
 * holds exactly one of a tag or a bookmark, and canDelete defers to the base class check.
 * deleteSelected requires a head repository. For a tag, it shows a ConfirmDialog whose callback
 * registers a DeleteTagCommand. For a bookmark, it runs a DeleteBookmarkConfirmation. Nothing is
 * deleted before the user confirms.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class DeleteTagSelectionHandler extends ExtensionAwareAction {
  private final PushDialogFactory tagService;

  public DeleteTagSelectionHandler(@NotNull PushDialogFactory tagService,
                                   @NotNull ChangesPresenter changesPresenter,
                                   @NotNull ExtensionsRequest context) {
    super(changesPresenter, context);

    this.tagService = tagService;
    changesPresenter.addListener(this);
  }

  protected boolean isTagOrBookmarkSelection(@NotNull ChangesPresenter selection) {
    RepoStatus repositoryState = selection.getBranchState();

    TagRef tagSelection = repositoryState.getTag();
    BookmarkItem branch = repositoryState.getConflict();

    // The exclusive or rejects both the empty case and the case where both are present: tag set
    // and bookmark set gives true ^ true, which is false.
    return tagSelection != null ^ branch != null;
  }

  protected boolean canDelete(@NotNull ChangesPresenter selection) {
    // Calls the base implementation directly; matchBridge below is overridden to route here, so
    // calling the overridden method would recurse.
    return super.matchBridge(selection);
  }

  @Override
  protected boolean include(Ancestor selection) {
    return isTagOrBookmarkSelection((ChangesPresenter) selection);
  }

  @Override
  protected boolean matchBridge(Object selection) {
    return canDelete((ChangesPresenter) selection);
  }

  @Override
  protected void onItemSelected(Object selection) {
    deleteSelected((ChangesPresenter) selection);
  }

  protected void deleteSelected(@NotNull ChangesPresenter selection) {
    RepoStatus repositoryState = selection.getBranchState();
    RepositoryFileMapper repositoryFile = repositoryState.getHead();
    // Without a head repository there is nothing to delete from, so the action does nothing.
    if (repositoryFile == null) {
      return;
    }

    TagRef tagSelection = repositoryState.getTag();
    if (tagSelection != null) {
      RevisionRequest tag = tagSelection.getNode();
      HgRefName tagName = tag.getRef();

      // The command is built before confirmation but is registered only if the user accepts.
      DeleteTagCommand action = new DeleteTagCommand(this, repositoryFile, tagName, tag);
      new ConfirmDialog(Messages.getDeleteLabel(),
          "Are you sure to delete tag '" + tagName.getName() + "'?",
          "You will not be able to restore it.",
          Messages.getDeleteLabel(),
          true,
          null,
          this.request.getActionContext()).show(new DeleteTagConfirmCallback(this, action));
    } else {
      // Reached when no tag is set; include ensures a bookmark in that case, and the null check
      // still covers a direct call.
      BookmarkItem bookmark = repositoryState.getConflict();
      if (bookmark != null) {
        // This handler is passed both as the owning handler and as the action item.
        new DeleteBookmarkConfirmation(this,
            selection,
            this.request,
            tagService,
            this,
            bookmark.getBookmark().getName(),
            repositoryFile).run();
      }
    }
  }

}
