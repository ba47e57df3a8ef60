/*
 * Base for presenter actions that depend on Mercurial extensions, plus static helpers for them.
 * requireExtensions collects the requested extensions the repository lacks. If none are missing it
 * runs the continuation at once; otherwise it shows a confirm dialog whose callback registers an
 * ExtensionsEnabler with the request's cache. That enabler writes the extensions into the user
 * configuration and then runs the continuation.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public abstract class ExtensionAwareAction<T extends Ancestor> extends ChangesActionBase {
    public static boolean checkRepositoryNotEmpty(HgRepository repo, ActionContext context) {
        // Returns true when the repository is accessible. Otherwise it shows the empty-repository
        // error and returns false so the caller stops.
        if (!repo.isAccessible())
            return true;
        Dialogs.showError("Empty Repository", "The repository is empty.", "It's not possible to perform the requested operation on an empty repository.", false, context);
        return false;
    }

    public static void requireExtensions(@NotNull HgRepository repo, @NotNull Set extensions, @NotNull String title, @NotNull ExtensionsRequest request, @NotNull Runnable continuation) {
        List missing = new ArrayList();
        ExtensionEntry ext;
        for (Iterator iterator = extensions.iterator(); iterator.hasNext(); ) {
            ExtensionEntry ext1 = (ExtensionEntry) iterator.next();
            if (!repo.getSelection().contains(ext1))
                missing.add(ext1);
        }

        if (missing.isEmpty()) {
            continuation.run();
            return;
        }
        // Sorting by extension name keeps the order the dialog lists them in stable.
        Collections.sort(missing, new ExtensionComparator());
        StringBuilder explicitMessage = new StringBuilder();
        StringBuilder configMessage = new StringBuilder();
        explicitMessage.append("Do you want to enable ");
        configMessage.append((new StringBuilder()).append("To proceed, ").append(AppInfo.getTitle()).append(" needs to enable ").toString());
        int count = missing.size();
        for (int i = 0; i < count; i++) {
            ext = (ExtensionEntry) missing.get(i);
            String extLabel = (new StringBuilder()).append("the ").append(ext.getLabel()).append("-extension").toString();
            explicitMessage.append(extLabel);
            configMessage.append(extLabel);
            // Separator rule: a comma after all but the last two entries, " and " between the last
            // two, nothing after the last. For example, three missing x, y, z give "the
            // x-extension, the y-extension and the z-extension".
            if (i < count - 2) {
                explicitMessage.append(", ");
                configMessage.append(", ");
            } else if (i < count - 1) {
                explicitMessage.append(" and ");
                configMessage.append(" and ");
            }
        }

        explicitMessage.append(" now?");
        configMessage.append(" in Mercurial's configuration file.");
        // The dialog owner comes from the request's parent window.
        ConfirmDialog dialog = new ConfirmDialog(title, explicitMessage.toString(), configMessage.toString(), "Enable", false, null, request.getParentWindow().getDialogOwner());
        dialog.show(new EnableExtensionsCallback(repo, request, continuation, missing));
    }

    protected ExtensionAwareAction(@NotNull ChangesPresenter presenter, @NotNull ExtensionsRequest request) {
        super(presenter);
        this.request = request;
    }

    static void runEnableExtensions(HgRepository repo, ExtensionsRequest request, Runnable continuation, List missing) {
        // The enabler is only registered here, not run; the continuation runs after the enabler's
        // result handler is invoked.
        request.getCache().register(new ExtensionsEnabler(repo, missing, continuation));
    }

    protected final ExtensionsRequest request;
}
