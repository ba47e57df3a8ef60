/*
 * Menu action that, when run, opens an add-comment dialog offering the remotes collected from the
 * given remote list, titled with the handler's label. It hands the dialog to an
 * AddCommentCallback, which later reads the captured commit, line, file path and branch when the
 * user submits.
 */
package norterex;

import java.util.ArrayList;

class AddCommentAction2 extends ActionItem {

	final RemoteList editor;

	final ActionContext session;

	final RevisionId authorId;

	final int line;

	final FilePath revision;

	final BranchContext context;

	final CommentHandler owner;

	AddCommentAction2(final CommentHandler owner, final String s, final RemoteList editor, final ActionContext session, final RevisionId authorId, final int line, final FilePath revision, final BranchContext context) {
		super(s);
		this.owner = owner;
		this.editor = editor;
		this.session = session;
		this.authorId = authorId;
		this.line = line;
		this.revision = revision;
		this.context = context;
	}

	@Override
	protected void execute() {
		final CommentEditor addComment = CommentEditor.createAddComment(new ArrayList(RemoteList.collectRemotes(this.editor)), this.owner.label, this.owner.project.getViewFactory(), this.session);
		addComment.open(new AddCommentCallback(this, addComment));
	}
}
