/*
 * History rewrite that carries an author name and e-mail and targets one commit. planRewrite marks
 * just that commit as the target. rewriteCommits calls moveRef with the author on the checkout
 * that HistoryRewrite prepared, then cherry-picks the remaining descendants in order. It reports
 * each one as progress.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class EditMessageRewrite extends HistoryRewrite {
	@NotNull
	private final RevisionId commitId;
	@NotNull
	private final String authorName;
	@NotNull
	private final String authorEmail;

	public EditMessageRewrite(@NotNull BranchContext context, @NotNull RevisionId commitId, @NotNull String authorName,
		@NotNull String authorEmail, @NotNull AbstractOutgoingPanel panel,
		@NotNull StashOptionsOwner settings, @NotNull ActionContext callbacks) {
		super("Edit Commit Message", context, panel, settings, callbacks);

		this.commitId = commitId;
		this.authorName = authorName;
		this.authorEmail = authorEmail;
	}

	@Override
	protected RevisionId rewriteCommits(@NotNull List commits, @Nullable Object rewriteInfo,
		CherryPickHelper cherryPickHelper, @NotNull Flags flags)
		throws ProcessException {
		// moveRef runs before any cherry-pick, and its returned id becomes the rewrite's result;
		// the later cherry-picks do not change that value.
		RevisionId result = cherryPickHelper.moveRef(authorName, authorEmail);

		CommitIterator it = new CommitIterator(commits, flags);
		while (it.hasNext()) {
			RevisionId id = (RevisionId) it.next();
			flags.report(Messages.get("Cherry picking " + ShaShortener.shorten(id)));
			cherryPickHelper.cherryPick(id);
		}

		return result;
	}

	@NotNull
	@Override
	protected Pair /* <Pair<Set,Boolean>,Object> */ planRewrite(@NotNull LocalRepository2 repository)
		throws ProcessException {
		CommitSummary info = repository.getCommit(commitId);

		List parents = info.getParents();
		// A commit without parents is rejected here with a "not found" message, before any branch
		// or checkout is touched.
		if (parents.isEmpty()) {
			throw new ProcessException("Commit " + commitId + " not found.");
		}
		RevisionId id = info.getId();
		// The plan's target set holds only this commit, and its flag is false, so RewriteCollector
		// stops at the target without adding it. The rewrite info is null.
		Pair pair = new Pair(new Pair(Collections.singleton(id), false), null);
		return pair;
	}
}
