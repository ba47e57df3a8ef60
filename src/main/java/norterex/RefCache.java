/*
 * Maps commits to the refs whose branch tips can reach them. rebuild indexes refs by commit, keeps
 * the branch commits that carry indexed refs as tips, and builds reachability from those tips.
 * getRefsFor then gathers the refs of every tip that reaches the node. refresh repeats rebuild
 * from fresh callbacks.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class RefCache {
	/**
	 * Read once when the class loads and false by default, so only local and remote branch refs
	 * are indexed unless it is set.
	 */
	private static final boolean showAllRefsForOnBranches = ConfigReader.getBoolean("log.showAllRefsForOnBranches", false);
	private final FileIndex refIndex = FileIndex.create();
	private final Set branchTips = new HashSet();
	private final GraphLogController repositorySource;
	private CommitReachability visibleRefs;

	public RefCache(final GraphLogController source) {
		this.repositorySource = source;
		this.rebuild(source.createCallbacks());
	}

	public void refresh() {
		this.rebuild(this.repositorySource.createCallbacks());
	}

	public List getRefsFor(final RepositoryNode node) {
		List list = new ArrayList();
		Iterator tipIterator = this.branchTips.iterator();

		while(tipIterator.hasNext()) {
			RevisionId tipId = (RevisionId)tipIterator.next();
			if(this.visibleRefs.isReachable(tipId, node.getObjectId())) {
				list.addAll(this.refIndex.getRefs(tipId));
			}
		}

		return list;
	}

	private void rebuild(final CommitLogCache source) {
		// The index is cleared before the filter check. With a filter set, the index stays empty
		// while the tips and reachability are left from the last full rebuild.
		this.refIndex.reset();
		RepositoryView log = source.getRepositoryView();
		if(log.getFilter() != null) {
			return;
		}

		Iterator iterator = log.getRefNames().iterator();

		while(iterator.hasNext()) {
			RefTarget entry = (RefTarget)iterator.next();
			RefName ref = entry.getRef();
			if(ref.isLocalOrRemoteBranch() || showAllRefsForOnBranches) {
				this.refIndex.put(entry.getCommitId(), ref);
			}
		}

		this.branchTips.clear();

		iterator = log.getBranches().iterator();

		while(iterator.hasNext()) {
			RepositoryNode branchNode = (RepositoryNode)iterator.next();
			RevisionId branchId = branchNode.getObjectId();
			if(branchId != null) {
				// A branch becomes a tip only if the index holds a ref at its commit, so this loop
				// must run after the indexing loop.
				int refCount = this.refIndex.getRefs(branchId).size();
				if(refCount > 0) {
					this.branchTips.add(branchId);
				}
			}
		}

		this.visibleRefs = CommitReachability.create(this.branchTips, source, false);
	}
}
