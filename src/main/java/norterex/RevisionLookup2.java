/*
 * Maps a revision id to its graph node, given a flag that RevisionLookupAdapter uses to mark the
 * id dirty.
 */
package norterex;

public interface RevisionLookup2 {
	RepositoryNode lookup(RevisionId id, boolean createIfMissing);
}
