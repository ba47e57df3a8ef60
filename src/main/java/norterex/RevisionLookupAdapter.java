/*
 * Serves revision lookups from a log graph state by calling CommitLogCache's static node getter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RevisionLookupAdapter implements RevisionLookup2 {
	final LogGraphState state;
	final CommitLogCache owner;

	RevisionLookupAdapter(CommitLogCache owner, LogGraphState state) {
		this.owner = owner;
		this.state = state;
	}

	@Override
	public RepositoryNode lookup(@NotNull RevisionId id, boolean create) {
		if (id == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"0"));
		}
		// The node lookup runs whatever the flag; when it is true the id is also added to the
		// state's dirty revisions.
		RepositoryNode node = CommitLogCache.getOrCreateNode(id, null, this.state);
		if (create) {
			this.state.dirtyRevisions.add(id);
		}
		return node;
	}
}
