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
	ObjectId2 getHeadCommit();

	@Nullable
	BranchesState getHeadRef();

	int getNodeCount();

	@Nullable
	CommitNode getNode(@NotNull ObjectId2 objectId);

	@Nullable
	CommitNode getRootNode();
}
