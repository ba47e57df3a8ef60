/*
 * Task queued on a Cache that opens a session on the file's repository when run. It reads the
 * working copy state to find the two sides of the conflict, fetches each side's and the ancestor's
 * version of the file, and builds a solver view from them. The session is closed before run()
 * returns, and the command result only runs the view's handler. Merge heads take precedence over
 * rebase parents; with neither present, the task fails with a ProcessException.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a conflicted file of a Mercurial working copy in the conflict solver: the local and the
 * other side of the unfinished merge or rebase, their common ancestor as base, and the working
 * copy file as the result.
 */
final class ChangeOpener implements RepositoryOperation {
	@NotNull
	private final ChangeHandle handle;
	@NotNull
	private final Cache queue;
	@NotNull
	private final CompareViewFactory solverFactory;

	/**
	 * Queues opening the solver for the file; the queue hands the task its session factory.
	 */
	public static void open(@NotNull ChangeHandle handle, @NotNull Cache queue, @NotNull CompareViewFactory solverFactory) {
		queue.register(new ChangeOpener(handle, queue, solverFactory));
	}

	private ChangeOpener(@NotNull ChangeHandle handle, @NotNull Cache queue, @NotNull CompareViewFactory solverFactory) {
		this.handle = handle;
		this.queue = queue;
		this.solverFactory = solverFactory;
	}

	@Override
	public CommandResult run(Object sessions, Flags flags, CancelToken cancel, ActionContext context) throws ProcessException {
		log.info("Conflict Solver " + handle);
		// The queue supplies the sessions argument, and it must be an HgSessionFactory or this
		// cast fails.
		final HgSession session = ((HgSessionFactory) sessions).createSession(handle.getRoot());
		final ActionHandler view;
		try {
			view = createSolverView(session, context);
		} finally {
			// Closed in finally, so a failure while fetching files or building the view still
			// releases the session.
			session.close();
		}
		return view::run;
	}

	private ActionHandler createSolverView(@NotNull HgSession session, @NotNull ActionContext context) throws ProcessException {
		final WorkingTreeState state = session.getConnection().getWorkingState();
		final RevisionId local;
		final RevisionId other;
		final Pair mergeHeads = state.getMergeHeads();
		final RebaseParents rebaseParents = state.getRebaseParents();
		// During a merge, local is the first head and other the second. During a rebase, local is
		// the working tree's parent and other the rebase target.
		if (mergeHeads != null) {
			local = (RevisionId) mergeHeads.getFirst();
			other = (RevisionId) mergeHeads.getSecond();
		} else if (rebaseParents != null) {
			local = rebaseParents.getWorktreeParent();
			other = rebaseParents.getTarget();
		} else {
			throw new ProcessException("Could not open Conflict Solver for '" + handle.getName() + "', because no merge is in progress.");
		}

		final FilePath path = handle.getPath();
		final File localFile = AbstractRevisionCompare.fetchFile(path, local, session);
		final File otherFile = AbstractRevisionCompare.fetchFile(path, other, session);
		final RevisionId base = state.getCommonAncestor();
		// Without a common ancestor the base file is null, and null is passed on as the input's
		// base.
		final File baseFile = base != null ? AbstractRevisionCompare.fetchFile(path, base, session) : null;

		final FileCompareInput input = new FileCompareInput(handle,
			localFile, "Local",
			otherFile, "Other",
			handle.getFile(), "Working Tree",
			baseFile);
		try {
			return solverFactory.createView(handle, input, queue, context);
		} catch (IOException e) {
			throw new ProcessException("Could not open Conflict Solver for '" + handle.getName() + "'.", e);
		}
	}
}
