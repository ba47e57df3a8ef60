/*
 * Runs once the drop is confirmed. It queues a DropShelveTask with the selected working copy and
 * the collected shelf names on the owner's request cache under a "Drop Shelve" filter.
 */
package norterex;

import java.util.List;

class DropShelveCallback extends AbstractAction {

	final WorkingCopy shelve;
	final List names;
    final DropShelveAction owner;

    DropShelveCallback(DropShelveAction action, WorkingCopy workingCopy, List names) {
        this.owner = action;
        this.shelve = workingCopy;
        this.names = names;
    }

    @Override
    protected void execute() {
        owner.request.getCache().register(new DropShelveTask(shelve, names), new PrefixFilter("Drop Shelve"));
    }
}
