/*
 * Passed to the submodule dialog's open. It registers a ResolveTheirsCommand for the entry,
 * carrying the dialog's checkout-theirs answer and the shared resolve label.
 */
package norterex;

final class ResolveTheirsTask extends AbstractAction {
    final AppliedContext context;
    final RepoEntry file;
    final ResolveSubmoduleDialog dialog;
    final PrefixFilter resolveLabel;

    ResolveTheirsTask(AppliedContext ctx, RepoEntry file, ResolveSubmoduleDialog dialog, PrefixFilter resolveLabel) {
        this.context = ctx;
        this.file = file;
        this.dialog = dialog;
        this.resolveLabel = resolveLabel;
    }

    @Override
    protected void execute() {
        this.context.getOperationFilter().register(new ResolveTheirsCommand(this.file.getDescriptor(), this.dialog.isCheckoutTheirs()), this.resolveLabel);
    }
}
