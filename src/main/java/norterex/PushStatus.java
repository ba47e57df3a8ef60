/*
 * Static check run against the JGit repository behind a local repository: the head commit is
 * tested for ancestry against each ref under refs/remotes, stopping at the first ref that contains
 * it.
 */
package norterex;

import java.io.IOException;
import java.util.Map;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells whether the head commit of a repository was already pushed, that is whether a
 * remote-tracking branch contains it.
 */
public final class PushStatus {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.push.status");

	private PushStatus() {
	}

	/**
	 * True when a remote-tracking branch contains the head commit, false when none does, and null
	 * when there is no head commit or the check was cancelled. A repository that can't be read
	 * counts as pushed, so the caller warns rather than not.
	 */
	@Nullable
	public static Boolean isPushable(@NotNull LocalRepository localRepository, @NotNull CancelToken cancelToken) throws ProcessException {
		final LocalRepository2 repository = localRepository.getValidRepository();
		final RevisionId head = repository.getHead();
		if (head == null) {
			return null;
		}
		final Repository repo = repository.getRepository();
		final RevWalk walk = new RevWalk(repo);
		try {
			final RevCommit headCommit = walk.parseCommit(Shas.toObjectId(head));
			final Map<String, Ref> remoteRefs = repo.getRefDatabase().getRefs(Constants.R_REMOTES);
			for (Ref ref : remoteRefs.values()) {
				if (cancelToken.isCancelled()) {
					return null;
				}
				// Symbolic refs such as a remote's HEAD point at another ref, and refs without an
				// object id have no commit to test, so both are skipped.
				if (ref.isSymbolic() || ref.getObjectId() == null) {
					continue;
				}
				final RevCommit remoteCommit = walk.parseCommit(ref.getObjectId());
				// isMergedInto is true when the head is the remote commit or one of its ancestors.
				if (walk.isMergedInto(headCommit, remoteCommit)) {
					return Boolean.TRUE;
				}
				// Resets the walk's flags between candidates so that the next ancestry test starts
				// fresh.
				walk.reset();
			}
			return Boolean.FALSE;
		} catch (IOException e) {
			LOG.warn("Could not check whether the head was pushed: " + e.getMessage());
			return Boolean.TRUE;
		} finally {
			// Releases the walk on every exit, including the early returns.
			walk.release();
		}
	}
}
