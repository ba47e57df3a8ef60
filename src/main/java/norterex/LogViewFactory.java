/*
 * Supplier that captures everything a log window needs and builds a GitLogWindow in get().
 * LogAction hands it to SwtThreads.callInSwtThread and casts the result back to the window type.
 * Each call to get() makes a new window from the same captured objects.
 */
package norterex;

import java.io.File;
import java.util.Set;

final class LogViewFactory implements Supplier {
	final RepositoryFile fileRef;
	final EntryType status;
	final File file;
	final CommitLogCache logState;
	final ContextServices repository;
	final GitLogBuilder graph;
	final Set extraCommits;
	final RevisionId selected;
	final ReviewProvider bookmarks;
	final GitHubPullRequestManager refs;
	final BitBucketServerRepository tags;
	final BitbucketRepository branches;

	LogViewFactory(
	    final RepositoryFile fileRef,
	    final EntryType status,
	    final File file,
	    final CommitLogCache logState,
	    final ContextServices repository,
	    final GitLogBuilder graph,
	    final Set extraCommits,
	    final RevisionId selected,
	    final ReviewProvider bookmarks,
	    final GitHubPullRequestManager refs,
	    final BitBucketServerRepository tags,
	    final BitbucketRepository branches) {
		this.fileRef = fileRef;
		this.status = status;
		this.file = file;
		this.logState = logState;
		this.repository = repository;
		this.graph = graph;
		this.extraCommits = extraCommits;
		this.selected = selected;
		this.bookmarks = bookmarks;
		this.refs = refs;
		this.tags = tags;
		this.branches = branches;
	}

	@Override
	public GitLogWindow get() {
		// Only the path of the file reference reaches the window; every other captured value
		// passes through unchanged, in constructor order.
		return new GitLogWindow(
		    fileRef.getPath(),
		    status,
		    file,
		    logState,
		    repository,
		    graph,
		    extraCommits,
		    selected,
		    bookmarks,
		    refs,
		    tags,
		    branches);
	}
}
