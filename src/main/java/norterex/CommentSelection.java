package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

/**
 * Current selection of a view that shows review comments among its rows, such as a file's diff:
 * the comment navigation steps through it.
 */
public interface CommentSelection extends CurrentSelection {

    /**
     * The rows that carry comments, or null while the view has none loaded.
     */
    @Nullable
    CommentList getCommentList();

    /**
     * The control that shows the comments, activated before moving.
     */
    @Nullable
    Control getCommentsRef();

    /**
     * The row the selection is at.
     */
    int getCurrentIndex();

    /**
     * Moves the selection to the comment at the given row.
     */
    void selectComment(int row);
}
