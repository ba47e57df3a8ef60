/*
 * Joins comment control, label providing and push callbacks into one type.
 */
package norterex;

public interface CommitHandler extends CommentController, LabelProvider, PushCallbacks { }
