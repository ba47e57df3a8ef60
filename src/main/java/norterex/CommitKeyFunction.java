/*
 * Layout config for CommitListModel whose rank is null for every commit node.
 */
package norterex;

class CommitKeyFunction implements LayoutConfig {

	final CommitListModel owner;

	CommitKeyFunction(CommitListModel owner) {
		this.owner = owner;
	}

	@Override
	public Integer rank(Object commitNode) {
		return null;
	}
}
