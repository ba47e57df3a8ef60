/*
 * Reacts to the choice made in the configure-review dialog. It looks up the chosen label and calls
 * the matching ReviewDatabaseConfigurator method, taking the repository, runner and owner from the
 * menu's callback.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class ConfigureMenuSelectionListener implements DialogOption {
    @NotNull
    final List options;
    @NotNull
    final ActionContext window;
    @NotNull
    final ConfigureReviewMenu menu;

    ConfigureMenuSelectionListener(@NotNull ConfigureReviewMenu menu, @NotNull List<String> options, @NotNull ActionContext window) {
        this.menu = menu;
        this.options = options;
        this.window = window;
    }

    @Override
    public void onResult(int index) {
        // Any index outside the option list, such as a negative one, is ignored without action.
        if (index < 0 || index >= this.options.size()) {
            return;
        }
        // Dispatches on the label rather than the index, because the list is built with an
        // optional middle entry and positions shift. The strings must match those added in
        // ConfigureReviewMenu.run exactly.
        switch ((String) this.options.get(index)) {
            case "Edit Users": {
                this.menu.callback.owner.scheduleDatabaseCheck(this.menu.callback.repository, this.menu.callback.runner);
                break;
            }
            case "Initialize a Remote": {
                this.menu.callback.owner.initializeRemote(this.menu.remotes, this.window, this.menu.callback.runner, this.menu.callback.repository);
                break;
            }
            case "Dispose Database": {
                this.menu.callback.owner.confirmDispose(this.menu.callback.repository, this.menu.callback.runner, this.window);
                break;
            }
            default: {
                // Reached only if the list contains a label not handled above.
                throw new UnexpectedCaseException();
            }
        }
    }
}
