/*
 * Running it passes the selection held since construction to squash on the owner's sessionCommand.
 */
package norterex;

/**
 * Deferred squash of a fixed selection, run after the pushed-commit confirmation.
 */
class SquashSelectionRunnable implements Runnable {

final CommitSelection2 selection;
final CommitSelectionAction owner;

SquashSelectionRunnable(CommitSelectionAction c, CommitSelection2 selection) {
this.owner = c;
this.selection = selection;
}

@Override
public void run() {
owner.sessionCommand.squash(selection);
}

}
