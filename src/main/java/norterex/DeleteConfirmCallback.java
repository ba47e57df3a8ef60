/*
 * Confirmation handler of the delete menu item: it queues deletion of that item's single comment
 * through the handler's shared deletion path.
 */
package norterex;

import java.util.Collections;

class DeleteConfirmCallback extends AbstractAction {

	final DeleteCommentMenuItem action;

	DeleteConfirmCallback(final DeleteCommentMenuItem action) {
		super();
		this.action = action;
	}

	@Override
	protected void execute() {
		this.action.owner.queueCommentDeletion(Collections.singletonList(this.action.comment));
	}
}
