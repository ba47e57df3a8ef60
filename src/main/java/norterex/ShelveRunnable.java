/*
 * Deferred step handed to requireExtensions: when run, it calls the owning action's startShelve
 * with the stored presenter, working copy and action context.
 */
package norterex;

class ShelveRunnable implements Runnable {

	final ChangesPresenter context;
	final WorkingCopy shelve;
	final ActionContext parent;
    final ShelveAction owner;

    ShelveRunnable(ShelveAction action, ChangesPresenter presenter, WorkingCopy workingCopy, ActionContext parent) {
        this.owner = action;
        this.context = presenter;
        this.shelve = workingCopy;
        this.parent = parent;
    }

    @Override
    public void run() {
        owner.startShelve(context, shelve, parent);
    }
}
