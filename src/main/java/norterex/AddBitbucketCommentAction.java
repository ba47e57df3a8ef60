/*
 * Menu action that, when run, asks the hosting object to open the add-comment editor for one
 * revision. The boolean result of that call is dropped.
 */
package norterex;

class AddBitbucketCommentAction extends ActionItem {
    final RevisionId id;
    final BranchContext context;
    final BitbucketHosting handler;

    AddBitbucketCommentAction(BitbucketHosting handler, String label, RevisionId id, BranchContext context) {
        super(label);
        this.handler = handler;
        this.id = id;
        this.context = context;
    }

    @Override
    protected void execute() {
        this.handler.isRefAllowed(this.id, this.context);
    }
}
