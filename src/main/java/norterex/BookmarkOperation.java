/*
 * Builds argument lists for the external "bookmark" command and runs them through the inherited
 * run method, which returns on exit code 0 or 1 and throws ProcessException on any other code.
 * Each method works on the bookmark name of the given ref, and only createBookmark can be
 * cancelled; the other two pass CancelToken.NONE.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class BookmarkOperation extends FileListOperation {
	public BookmarkOperation(final RepositoryFileMapper context, final CommandExecutor2 executor, final File tempDir) {
		super(context, executor, tempDir);
	}

	/**
	 * For a target sha abc the arguments become --verbose --force --rev abc <name>, with the name
	 * last and no "--" separator before it, unlike the other two methods.
	 */
	public void createBookmark(final @NotNull HgRefName branch, final @NotNull RevisionId target, final @NotNull OutputListener listener, final @NotNull CancelToken cancelToken) throws ProcessException {
		final List /*<String>*/ args = new ArrayList();

		args.add("--verbose");
		args.add("--force");

		args.add("--rev");
		args.add(target.getSha());

		args.add(branch.getBookmarkName());

		run("bookmark", args, listener, cancelToken);
	}

	public void addBookmark(final @NotNull HgRefName branch, final @NotNull OutputListener listener) throws ProcessException {
		final List /*<String>*/ args = new ArrayList();

		args.add("--"); // next argument is bookmark name (necessary if bookmark name begins with "-")

		args.add(branch.getBookmarkName());

		run("bookmark", args, listener, CancelToken.NONE);
	}

	public void deleteBookmark(final @NotNull HgRefName branch, final @NotNull OutputListener listener) throws ProcessException {
		final List args = new ArrayList();
		// The -d flag has to come before the "--" separator, because everything after the
		// separator is taken as the bookmark name.
		args.add("-d");
		args.add("--"); // next argument is bookmark name (necessary if bookmark name begins with "-")
		args.add(branch.getBookmarkName());

		run("bookmark", args, listener, CancelToken.NONE);
	}
}
