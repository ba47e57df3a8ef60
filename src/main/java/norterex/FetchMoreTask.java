/*
 * Reads the branches chosen in the fetch dialog and submits a FetchRequest for them, using the
 * factory's repository and remote entry, through the owning tool's operation filter under a "Fetch
 * More" prefix.
 */
package norterex;

import java.util.List;

class FetchMoreTask extends AbstractAction {

    final FetchDialog dialog;
    final FetchAction action;

    FetchMoreTask(FetchAction action, FetchDialog dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    protected void execute() {
        // Holds the ticked branches once the dialog's onOk has run; before that it is the full
        // sorted list.
        List selected = this.dialog.getSelected();
        ((FetchRemoteTool) this.action.factory.owner).context.getOperationFilter().execute(new FetchRequest(selected, this.action.factory.provider, this.action.factory.options), new PrefixFilter("Fetch More"));
    }
}
