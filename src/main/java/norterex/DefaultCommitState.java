/*
 * Commit state backed by a RefCollector node map and a node set that AbstractCommitLoader fills by
 * reaching the protected fields directly. The public accessors synchronize on the instance, but
 * that direct field access takes no such lock. The version is the node count.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultCommitState implements CommitState
{

	// -------
	// Members
	// -------
	protected final HgRepository repositoryHandle;
	/**
	 * Each state gets its own commit index.
	 */
	protected final UserIndex commitIndex = UserIndex.create();
	protected final RefCollector nodeMap;
	/**
	 * Holds the created nodes that no loaded entry has named as a parent yet; AbstractCommitLoader
	 * adds to it and removes from it.
	 */
	protected final Set nodes = new HashSet();

	protected RevisionId headCommit;
	protected BranchesState headRef;

	public DefaultCommitState(HgRepository repositoryHandle) {
		this.repositoryHandle = repositoryHandle;
		this.nodeMap = new RefCollector(false);
	}

	// --------------
	// CommitState
	// --------------

	@NotNull
	@Override
	public final HgRepository getRepositoryHandle() {
		HgRepository result = this.repositoryHandle;
		//noinspection ConstantConditions
		if (result == null) {
			// Keeps the non-null contract when the constructor was given null.
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	@Override
	public final synchronized UserIndex getCommitIndex() {
		return commitIndex;
	}

	@Nullable
	@Override
	public final synchronized RevisionId getHeadCommit() {
		return headCommit;
	}

	@Nullable
	@Override
	public final synchronized BranchesState getHeadRef() {
		return headRef;
	}

	@Override
	public final synchronized int getNodeCount() {
		return nodeMap.getNodeCount();
	}

	/**
	 * As the git log state's, the layout's version is its node count, which grows as commits load.
	 */
	@Override
	public final synchronized int getVersion() {
		// Any change that leaves the map's node count unchanged also leaves the version unchanged.
		return getNodeCount();
	}

	@Nullable
	@Override
	public final synchronized CommitNode getNode(RevisionId objectId) {
		return (CommitNode) nodeMap.findNode(objectId, false);
	}

	@Nullable
	@Override
	public synchronized CommitNode getRootNode() {
		// The root is the node stored under a null id, the case CommitNode.isWorkingTree tests
		// for.
		return (CommitNode) nodeMap.findNode(null, false);
	}
}
