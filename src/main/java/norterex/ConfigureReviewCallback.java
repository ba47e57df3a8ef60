/*
 * Background entry point for configuring the review database of a repository. It opens the
 * repository and reads the review settings through a NotePullRequestService. With no settings it
 * starts first-time configuration and returns no handler. Otherwise it collects the configured
 * remotes that have no review data yet and returns a ConfigureReviewMenu, which later runs on the
 * UI side. The repository is closed in a finally block on every path.
 */
package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ConfigureReviewCallback implements ResourceOpener {
    @NotNull
    final BranchContext repository;
    @NotNull
    final CommandSetMarker runner;
    @NotNull
    final ReviewDatabaseConfigurator owner;

    ConfigureReviewCallback(@NotNull ReviewDatabaseConfigurator owner, @NotNull BranchContext repository, @NotNull CommandSetMarker runner) {
        this.owner = owner;
        this.repository = repository;
        this.runner = runner;
    }

    @Nullable
    public ActionHandler execute(@NotNull RepositoryOpener opener, @NotNull Flags flags, @NotNull CancelToken cancelToken,
                                 @NotNull ActionContext actionContext) throws ProcessException {
        if (opener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (flags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        // Opened here and closed in the finally below. configureRepository uses it while it is
        // still open.
        LocalRepository context = opener.open(this.repository);
        try {
            NotePullRequestService service = new NotePullRequestService(context);
            RestrictedSet settings = service.getSettings();
            // A null result is treated as "not configured yet".
            if (settings == null) {
                // First-time path: fetches and prompts with all output logged; nothing is left for
                // the caller to show.
                this.owner.configureRepository(context, service, this.repository, OutputListener.LOG_ALL);
                return null;
            }
            // Names of every remote in the repository configuration, wrapped as RemoteName so they
            // can be compared with the settings values.
            HashSet remotes = new HashSet();
            List<RemoteEntry3> lst = RepositoryConfig2.load(context.getValidRepository(), context.getPathProvider()).getRemotes();
            for (RemoteEntry3 entry : lst) {
                remotes.add(new RemoteName(entry.getName()));
            }
            // Leaves only the remotes not listed in the settings. For example, remotes origin and
            // backup with settings holding origin leave {backup}.
            remotes.removeAll(settings.getValues());
            // An empty set here makes the menu leave out "Initialize a Remote".
            return new ConfigureReviewMenu(this, remotes);
        } finally {
            context.close();
        }
    }

    @Nullable
    @Override
    public ActionHandler run(Object opener, Flags flags, CancelToken cancelToken, ActionContext actionContext) throws ProcessException {
        // Untyped entry point; the opener must be a RepositoryOpener or the cast throws
        // ClassCastException.
        return this.execute((RepositoryOpener) opener, flags, cancelToken, actionContext);
    }
}
