/*
 * Child provider used by CommitListModel's cache loading: a state with a head commit yields the
 * item factory's excluded keys for it, and a state without one yields an empty list.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;

class CommitItemSource extends ChildProvider {

	final CommitListModel owner;

	CommitItemSource(CommitListModel owner) {
		this.owner = owner;
	}

	public Collection collectItems(BranchAwareState item) {
		return item.getHeadCommit() != null ? owner.itemFactory.getExcludedKeys(item) : Collections.emptyList();
	}

	@Override
	public Collection getChildren(Object item) {
		return collectItems((BranchAwareState) item);
	}
}
