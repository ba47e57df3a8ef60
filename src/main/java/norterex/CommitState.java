/*
 * Read view of a loaded commit graph as a layout revision; the head commit, head ref, looked-up
 * nodes and root node may all be null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommitState extends LayoutRevision
{

	@NotNull
	HgRepository getRepositoryHandle();

	@NotNull
	UserIndex getCommitIndex();

	@Nullable
	RevisionId getHeadCommit();

	@Nullable
	BranchesState getHeadRef();

	int getNodeCount();

	@Nullable
	CommitNode getNode(@NotNull RevisionId objectId);

	@Nullable
	CommitNode getRootNode();
}
