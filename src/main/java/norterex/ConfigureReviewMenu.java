/*
 * Shows the review database configuration dialog. It offers editing users, disposing the database
 * and, only when some remote still lacks review data, initializing a remote. The option list is
 * shared with the selection listener so the chosen index maps back to its label.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ConfigureReviewMenu implements ActionHandler {
    /**
     * Remotes without review data, as computed by ConfigureReviewCallback. Only their count
     * matters here; the listener passes them on.
     */
    @NotNull
    final Set remotes;
    @NotNull
    final ConfigureReviewCallback callback;

    ConfigureReviewMenu(@NotNull ConfigureReviewCallback callback, @NotNull Set remotes) {
        this.callback = callback;
        this.remotes = remotes;
    }

    @Override
    public void run(@NotNull ActionContext actionContext) {
        if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        String choose1 = "Edit Users";
        String choose2 = "Initialize a Remote";
        String choose3 = "Dispose Database";
        ArrayList opts = new ArrayList();
        opts.add(choose1);
        // Optional entry. With no such remotes the list is [Edit Users, Dispose Database], so
        // "Dispose Database" sits at index 1 instead of 2.
        if (this.remotes.size() > 0) {
            opts.add(choose2);
        }
        opts.add(choose3);
        ChoiceDialog dialog = ChoiceDialog.create("Configure Review Database", "Select what you want to configure.", "The user database allows to define aliases which allow to address a team-mate easily in text, e.g. @mike.", opts, 0, actionContext);
        // The listener gets the same list the dialog shows, so an index reported by the dialog
        // maps straight back to its label.
        dialog.open(new ConfigureMenuSelectionListener(this, opts, actionContext));
    }
}
