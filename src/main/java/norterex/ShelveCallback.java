package norterex;

/**
 * Runs on confirmation of the name dialog and queues the shelve with the name and flag taken from
 * it.
 */
class ShelveCallback extends AbstractAction {

	final ShelveNameDialog dialog;
	final WorkingCopy shelve;
    final ShelveAction owner;

    ShelveCallback(ShelveAction action, ShelveNameDialog nameDialog, WorkingCopy workingCopy) {
        owner = action;
        dialog = nameDialog;
        shelve = workingCopy;
    }

    @Override
    protected void execute() {
        String name = dialog.getShelveName();
        // This flag is the dialog's amend value, which finishShelve sets from the amend choice.
        boolean amend = dialog.isAmend();
        owner.request.getCache().register(new ShelveTask(name, amend, shelve), new PrefixFilter("Shelve"));
    }
}
