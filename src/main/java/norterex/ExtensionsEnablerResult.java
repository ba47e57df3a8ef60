/*
 * Handler returned once the extensions are written; running it invokes the enabler's continuation
 * and leaves the action context unused.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ExtensionsEnablerResult implements ActionHandler {

    ExtensionsEnablerResult(ExtensionsEnabler enabler) {
        this.enabler = enabler;
    }

    final ExtensionsEnabler enabler;

    @Override
    public void run(@NotNull ActionContext actionContext) {
        enabler.continuation.run();
    }

}
