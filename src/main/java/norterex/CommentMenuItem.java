/*
 * Menu action labelled "Open" through Messages that keeps everything a comment dialog needs and
 * opens a CommentDialog for its comment each time it runs.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Menu item that opens the selected comment in a dialog, as Enter does in the comments table.
 */
final class CommentMenuItem extends ActionItem {
  private final Comment comment;
  private final GraphLogController commentSource;
  private final SelectionModel userProvider;
  private final FilesPanel filesPanel;
  private final ChangeListModel owner;
  private final DateFormats dateFormats;
  private final Config2 preferences;
  private final ActionContext actions;

  /**
   * owner is the only parameter not marked NotNull, and it is passed on to the dialog unchanged.
   */
  CommentMenuItem(@NotNull Comment comment, @NotNull GraphLogController commentSource, @NotNull SelectionModel userProvider,
                  @NotNull FilesPanel filesPanel, ChangeListModel owner, @NotNull DateFormats dateFormats,
                  @NotNull Config2 preferences, @NotNull ActionContext actions) {
    super();
    this.comment = comment;
    this.commentSource = commentSource;
    this.userProvider = userProvider;
    this.filesPanel = filesPanel;
    this.owner = owner;
    this.dateFormats = dateFormats;
    this.preferences = preferences;
    this.actions = actions;
    setText(Messages.get("Open"));
  }

  @Override
  protected void execute() {
    // Each run builds a fresh dialog, so nothing from a previous opening is kept between runs.
    new CommentDialog(comment, commentSource, userProvider, filesPanel, owner, dateFormats, preferences, actions).open();
  }
}
