/*
 * Keeps in a JGit revision walk only commits that the rewriter knows and whose stored result has
 * both metadata and a commit. include parses the commit body first and then delegates to the
 * static matches check, which can also be called without a walk.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.errors.StopWalkException;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;

public class CommitPresenceFilter extends RevFilter {
	private final EolConverter cache;

	public static boolean matches(EolConverter cache, RevCommit commit) throws NorteRexException {
		Commit idTag = Commit.fromRevCommit(commit);

		CommitMetadata metadata = cache.getRewriter().findCommit(idTag);
		if (metadata == null) {
			return false;
		}

		CommitResult result;
		try {
			result = cache.findCommitResult(metadata);
		} catch (NorteRexException e) {
			// A failed result lookup aborts the whole walk rather than just leaving out this
			// commit.
			throw StopWalkException.INSTANCE;
		}

		return result != null && result.getMetadata() != null && result.getCommit() != null;
	}

	public CommitPresenceFilter(EolConverter cache) {
		this.cache = cache;
	}

	@Override
	public boolean include(RevWalk walker, RevCommit commit) throws IOException {
		walker.parseBody(commit);

		try {
			return matches(cache, commit);
		} catch (NorteRexException error) {
			throw new IOException(error.getMessage());
		}

	}

	@Override
	public RevFilter clone() {
		// Returns itself rather than a copy; its only state is the final converter reference.
		return this;
	}
}
