/*
 * Layout config that gives a graph node a rank from the git-flow kind of its refs. A node with no
 * refs gets null, as does a repository with no git-flow config or a node none of whose refs match
 * a listed kind.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

class RankComparator implements LayoutConfig {
			final GraphLogController outer;
			final CommitLogCache source;

			RankComparator(GraphLogController outer, CommitLogCache source) {
				this.outer = outer;
				this.source = source;
			}

			// Lowest rank among the node's refs by git-flow branch kind: develop, feature, release, master, hotfix, support.
			@Override
			public Integer rank(Object node) {
				List children = ((RepositoryNode) node).getChildren();
				if (children.isEmpty()) {
					return null;
				} else {
					GitFlowConfig config = this.source.getRepositoryView().getRepository().getStatusInfo();
					if (config == null) {
						return null;
					} else {
						// MAX_VALUE marks that nothing has matched yet, and each matching ref can
						// only lower it. Example: a node with a feature ref and a master ref gets
						// min(1, 3) = 1. A ref that fits several kinds counts only for the first
						// check it passes in this chain.
						int rank = Integer.MAX_VALUE;
						Iterator iterator = children.iterator();
						while (iterator.hasNext()) {
							LogEntry entry = (LogEntry) iterator.next();
							RefName ref = entry.getCommit();
							if (config.isDevelopBranch(ref, true)) {
								rank = Math.min(0, rank);
							} else if (config.isFeature(ref)) {
								rank = Math.min(1, rank);
							} else if (config.isRelease(ref)) {
								rank = Math.min(2, rank);
							} else if (config.isMasterBranch(ref, true)) {
								rank = Math.min(3, rank);
							} else if (config.isHotfix(ref)) {
								rank = Math.min(4, rank);
							} else if (config.isSupport(ref)) {
								rank = Math.min(5, rank);
							}
						}
						// A node whose refs all fall outside the six kinds keeps MAX_VALUE and
						// yields null.
						return rank != Integer.MAX_VALUE ? Integer.valueOf(rank) : null;
					}
				}
			}
		}
