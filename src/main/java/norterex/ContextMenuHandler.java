/*
 * Fills the comment table's context menu from the owner's current selection. A single selected
 * comment gets its own menu item plus Edit, and also Reply when the repository allows it,
 * separated by dividers. Delete is offered for selections of any size that contain a deletable
 * comment. When nothing was added, the menu is not built.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;

import com.miratra.core.gui.MenuBuilder;
import com.miratra.core.gui.MenuContributor;

class ContextMenuHandler implements MenuContributor {
    final CommentsSection owner;

    ContextMenuHandler(CommentsSection owner) {
        this.owner = owner;
    }

    @Override
    public void populate(Menu context, Point menuPos) {
        if (context == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));

        List<Comment> comments = this.owner.table.getSelection();
        MenuBuilder cm = new MenuBuilder(false, context);
        // Per-comment items appear only when exactly one comment is selected; with several
        // selected, only Delete can appear.
        if (comments.size() == 1) {
            Comment comment = comments.get(0);
            cm.add(new CommentMenuItem(comment, this.owner.commentSource, this.owner.userProvider, this.owner.filesPanel, this.owner.owner, this.owner.context.getConfig(), this.owner.preferences, this.owner.actions));
            cm.addSeparator();
            cm.add(new EditCommentItem(comment, this.owner.repository));
            // Reply is offered only when the repository allows a reply to this comment.
            if (this.owner.repository.canReply(comment)) {
                cm.add(new ReplyCommentItem(comment, this.owner.repository));
            }

            cm.addSeparator();
        }

        if (DeleteCommentItem.hasDeletable(comments)) {
            cm.add(new DeleteCommentItem(comments, this.owner.repository, this.owner.context.getConfig(), this.owner.actions));
        }

        // Skipping build leaves the menu untouched when it would have been empty.
        if (!cm.isEmpty()) {
            cm.build();
        }

    }
}
