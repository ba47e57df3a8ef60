/*
 * Wraps one CommentInfo together with flags worked out by whoever builds the item. The revision,
 * file and text are read through info on each call. The reply link is the only state that changes
 * after construction, set from outside through setReplyTarget.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A review comment placed at a revision and file, shown as one line of the comment list. A reply
 * points at the comment it answers, so the list can indent it under that one.
 */
public class PositionedCommentItem extends CommentItem2 implements ListItem {
  private final CommentInfo info;
  private final List reviewers;
  private final boolean authored;
  private final boolean mentioned;
  private final boolean editable;
  private final MarkdownLinkResolver linkResolver;
  private PositionedCommentItem replyTarget;

  /**
   * @param reviewers the names of the reviewers the text mentions
   * @param authored  whether the user wrote the comment
   * @param mentioned whether the text mentions the user
   * @param editable  whether the user may edit the comment
   */
  public PositionedCommentItem(@NotNull CommentInfo info, @NotNull List reviewers, boolean authored, boolean mentioned,
                               boolean editable, @NotNull MarkdownLinkResolver linkResolver) {
    this.info = info;
    // Kept as given, not copied, so later changes to the caller's list show here.
    this.reviewers = reviewers;
    this.authored = authored;
    this.mentioned = mentioned;
    this.editable = editable;
    this.linkResolver = linkResolver;
  }

  @NotNull
  @Override
  public CommentInfo getInfo() {
    return info;
  }

  @NotNull
  @Override
  public String getText() {
    return info.getText();
  }

  /**
   * The revision the comment is placed at.
   */
  @NotNull
  public RevisionId getRef() {
    return info.getPosition().getCommit();
  }

  /**
   * The file the comment is placed in.
   */
  @NotNull
  public FilePath getScope() {
    return info.getPosition().getPath();
  }

  /**
   * Whether the comment may be edited; others can only be answered.
   */
  public boolean isResolved() {
    return editable;
  }

  /**
   * The user's own comments are drawn highlighted.
   */
  public boolean hasNewPosition() {
    return authored;
  }

  /**
   * Whether the comment was changed after it was written; the old text is drawn struck out.
   */
  public boolean hasOldLocation() {
    // An edited comment is recognized by info naming an editor; without an editor this returns
    // false.
    return info.getEditor() != null;
  }

  @Nullable
  public PositionedCommentItem getReplyTarget() {
    return replyTarget;
  }

  public void setReplyTarget(@Nullable PositionedCommentItem replyTarget) {
    // Null leaves the item with no comment it answers.
    this.replyTarget = replyTarget;
  }
}
