/*
 * Abstract list item pairing a parsed comment with its display text; subclasses supply both, never
 * null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A review comment shown as an item of the comment list: the comment read from its note, and the
 * text the list shows for it.
 */
public abstract class CommentItem2 {

  @NotNull
  public abstract CommentInfo getInfo();

  @NotNull
  public abstract String getText();
}
