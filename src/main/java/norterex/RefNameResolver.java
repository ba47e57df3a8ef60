/*
 * Turns a commit id into a short display name using the HEAD ref, the repository refs and the
 * stashes captured at construction. describe checks HEAD first, then the refs, then the stashes.
 * The lists are stored as given, not copied.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefNameResolver {
	@Nullable
	private final RefTarget headRef;

	@NotNull
	private final List /*<RefTarget>*/ refs;

	@NotNull
	private final List /*<StashEntry2>*/ stashes;

	public static RefNameResolver forRepository(LocalRepository2 repo) throws ProcessException {
		final RefTarget headRef = repo.getBranchInfo();
		final ArrayList refs = new ArrayList();
		// The same list is passed three times, so every kind of ref that collectRefs gathers ends
		// up in one list.
		GitBranchListing.collectRefs(refs, refs, refs, repo.getRepository());
		final List stashes = GitBranchListing.listStashes(repo);
		return new RefNameResolver(headRef, refs, stashes);
	}

	public static RefNameResolver empty() {
		return new RefNameResolver(null, Collections.emptyList(), Collections.emptyList());
	}

	public RefNameResolver(@Nullable RefTarget headRef, List /*<RefTarget>*/ refs, List /*<StashEntry2>*/ stashes) {
		this.headRef = headRef;
		this.refs = refs;
		this.stashes = stashes;
	}

	/**
	 * The names of the repository's refs: branches, remote branches and tags.
	 */
	@NotNull
	public List /*<RefName>*/ getRefNames() {
		final List names = new ArrayList();
		for (RefTarget refTarget : (List<RefTarget>) refs) {
			names.add(refTarget.getRef());
		}
		return names;
	}

	@Nullable
	public String describe(@NotNull RevisionId commitId) {
		if (headRef != null && ObjectUtil.equal(headRef.getCommitId(), commitId))
			return headRef.getRef().getShortName();

		RefName result = null;
		for (RefTarget refTarget : (List<RefTarget>) refs) {
			if (!ObjectUtil.equal(refTarget.getCommitId(), commitId)) continue;

			final RefName ref = refTarget.getRef();

			if (result == null) {
				result = ref;
				continue;
			}

			if (result.isPreferred() && !ref.isPreferred()) continue;
			if (!result.isPreferred() && ref.isPreferred()) {
				result = ref;
				continue;
			}

			// CONFLICT!!
			result = null;
			break;
		}
		if (result != null)
			return result.getShortName();

		for (StashEntry2 stash : (List<StashEntry2>) stashes) {
			if (ObjectUtil.equal(stash.getCommit().getId(), commitId))
				return "Stash@" + stash.getDescription();
		}
		return null;
	}
}
