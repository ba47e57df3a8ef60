/*
 * Deferred deletion: when run, hands its stored comments to the owning item's controller.
 */
package norterex;

import java.util.List;

class DeleteCommentTask extends AbstractAction {
  final List comments;
  final DeleteCommentItem owner;

  DeleteCommentTask(DeleteCommentItem owner, List comments) {
    super();
    this.owner = owner;
    this.comments = comments;
  }

  @Override
  protected void execute() {
    owner.controller.deleteComments(this.comments);
  }
}
