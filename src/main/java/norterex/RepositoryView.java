/*
 * Read access to one repository's loaded commit log: its revisions, the refs and branches that
 * label them, the active filter and sort order, and state describing the load such as shallowness,
 * read-only mode and any error. Several getters may return null, among them head, tip and the
 * current revision, and revision lookups return null when no matching node exists.
 */
package norterex;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RepositoryView extends LayoutRevision {
	@NotNull
	BranchContext getRepository();

	@Nullable
	RevisionId getCurrentRevision();

	@Nullable
	RevisionFilter getFilter();

	@NotNull
	List getRevisions();

	@NotNull
	StashLookup getSortOrder();

	boolean isLoaded();

	@NotNull
	RepositoryConfig2 getStats();

	@Nullable
	RevisionId getHead();

	@Nullable
	RevisionId getTip();

	@Nullable
	RefName getCommitInfo();

	@NotNull
	Set getRefNames();

	@NotNull
	Map getLabelMap();

	@NotNull
	Set getRefKeys();

	@NotNull
	ParentChildIndex getRefTree();

	@NotNull
	List getBranches();

	@NotNull
	Collection getRemoteRefs();

	@NotNull
	List getPendingRevisions();

	@Nullable
	RepositoryNode findRevision(@NotNull RevisionId id);

	@Nullable
	RepositoryNode findRootRevision();

	@NotNull
	Set getInvalidRevisions();

	boolean isShallow();

	/** The problem that the log ran into when it was loaded; null when it loaded cleanly. */
	@Nullable
	ProcessException getLoadError();

	boolean isVerbose();

	boolean isReadOnly();

	@NotNull
	ReferenceCollector getCache();

	@Nullable
	GitFlowConfig getConfig();
}
