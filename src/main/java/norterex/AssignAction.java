/*
 * Menu action that begins assigning reviewers to one pull request; its fields are read later
 * through PullRequestOpener, the dialog handler and PullRequestRunner.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class AssignAction extends ActionItem {

	final String name;
	final String title;
	final NotePullRequest pullRequest;
	final BranchContext scope;
	final AppliedContext session;
	final ReviewContext repositories;

	public AssignAction(
		@NotNull String name,
		@NotNull String title,
		@NotNull NotePullRequest pullRequest,
		@NotNull BranchContext scope,
		@NotNull AppliedContext session,
		@NotNull ReviewContext repositories) {
		this.name = name;
		this.title = title;
		this.pullRequest = pullRequest;
		this.scope = scope;
		this.session = session;
		this.repositories = repositories;
		// The menu label comes from looking up name, for example Assign, in Messages, while title
		// is kept for the later steps.
		this.setText(Messages.get(name));
	}

	@Override
	protected void execute() {
		// Nothing runs here directly: the opener is queued on the session's filter, which supplies
		// the repository opener it needs.
		this.session.getOperationFilter().register(new PullRequestOpener(this));
	}
}
