/*
 * Item matcher whose matches method returns true for every file state, including null, so every
 * entry passes.
 */
package norterex;

class AcceptAllFilter implements ItemMatcher {
	final ChangeSet changeSet;

	AcceptAllFilter(ChangeSet changeSet) {
		this.changeSet = changeSet;
	}

	@Override
	public boolean matches(FileStatusInfo state) {
		return true;
	}
}
