package norterex;

/**
 * Deferred squash of a fixed selection, run after the pushed-commit confirmation.
 */
class SelectionRunnable2 implements Runnable {

final CommitSelection2 selection;
final CommitSelectionAction owner;

SelectionRunnable2(CommitSelectionAction c, CommitSelection2 selection) {
this.owner = c;
this.selection = selection;
}

@Override
public void run() {
owner.sessionCommand.squash(selection);
}

}
