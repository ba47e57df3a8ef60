/*
 * Factory that SubmoduleAddOperation shows to get a SubmoduleUrlDialog; each createDialog call
 * builds a new dialog over the stored URL list and action context.
 */
package norterex;

import java.util.List;

final class SubmoduleUrlDialogRunner extends DialogFactory {
    final List urls;
    final ActionContext monitor;

    SubmoduleUrlDialogRunner(final List urls, final ActionContext monitor) {
        this.urls = urls;
        this.monitor = monitor;
    }

    @Override
    protected SubmoduleUrlDialog createDialog() {
        final SubmoduleUrlDialog dialog = new SubmoduleUrlDialog(urls, monitor);
        if (dialog == null) {
            throw new IllegalStateException();
        }
        return dialog;

    }
}
