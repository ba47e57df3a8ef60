/*
 * Handles the apply prompt for one named shelve. Both buttons queue an UnshelveOperation on the
 * owning action's request cache; only the drop-after-apply flag differs.
 */
package norterex;

class ApplyShelveCallback extends ChoiceListener {

	final String name;
	final WorkingCopy shelve;
    final UnshelveAction owner;

	ApplyShelveCallback(UnshelveAction action, String name, WorkingCopy workingCopy) {
		this.owner = action;
		this.name = name;
		this.shelve = workingCopy;
	}

	@Override
	protected void onFirst() {
		unshelve(false);
	}

	@Override
	protected void onSecond() {
		unshelve(true);
	}

	/**
	 * onFirst passes false, so the shelve is kept; onSecond passes true, so it is dropped after a
	 * successful application.
	 */
	private void unshelve(boolean dropAfterApply) {
		owner.context.getCache().register(new UnshelveOperation(name, dropAfterApply, shelve), new PrefixFilter("Unshelve"));
	}
}
