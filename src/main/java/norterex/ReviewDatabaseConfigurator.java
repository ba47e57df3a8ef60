/*
 * Coordinates setup, configuration and disposal of a repository's review database.
 * initializeDatabase registers a ConfigureReviewCallback. That callback either calls
 * configureRepository for first-time setup or shows a menu whose choices return here through
 * scheduleDatabaseCheck, initializeRemote and confirmDispose. configureRepository fetches reviews
 * from every remote. It then either asks about a GitHub repository or, on the SWT thread through
 * InitializeRunnable, offers a new database, initialization from one remote, or a choice of
 * remotes. The dialogs are given task objects built around this configurator and the repository.
 */
package norterex;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

public final class ReviewDatabaseConfigurator {
    /**
     * Source of the operation filter that background operations are registered on and of the
     * default dialog parent.
     */
    @NotNull
    final AppliedContext host;
    @NotNull
    private final ReviewContext configuration;

    public ReviewDatabaseConfigurator(@NotNull ReviewContext configuration, @NotNull AppliedContext ctx) {
        if (configuration == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (ctx == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // Construction fails when the configuration's branches are not active.
        Preconditions.check(configuration.getBranches().isActive());
        this.configuration = configuration;
        this.host = ctx;
    }

    public boolean isUninitialized(@NotNull BranchContext ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // A repository counts as uninitialized when no review database was found on opening it.
        return ctx.getIndex() == null;
    }

    public void initializeDatabase(@NotNull BranchContext ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        CommandSetMarker commandSetMarker = this.host.getOperationFilter();
        // Only schedules the work; the callback opens the repository when the filter runs it.
        commandSetMarker.register(new ConfigureReviewCallback(this, ctx, commandSetMarker));
    }

    void configureRepository(LocalRepository repository, NotePullRequestService service, BranchContext context, @NotNull OutputListener out) throws ProcessException {
        if (out == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        // Remotes come from the repository's own configuration.
        List<RemoteEntry3> list = RepositoryConfig2.load(repository.getValidRepository(), repository.getPathProvider()).getRemotes();
        for (RemoteEntry3 remote : list) {
            try {
                // A failed fetch is logged as a warning and the loop goes on, so one unreachable
                // remote does not stop the others.
                ReviewDatabase.fetchReviewsFrom(remote, repository, out);
            } catch (ProcessException e) {
                ResourceOpener.log.warn(e.getMessage());
            }
        }
        // Read after all fetches, so it includes reviews just fetched from remotes.
        Set reviewIds = service.getReviewIds();
        // Asks about GitHub only when no review exists yet and a GitHub configuration is found. If
        // reviews exist, the GitHub check is skipped and the else branch runs.
        if (reviewIds.isEmpty() && GitHubConfigList.create(RepositoryConfig2.load(repository.getValidRepository(), repository.getPathProvider()), this.configuration.findExtensions("github", GitHubSettings.class), false) != null) {
            if (!Dialogs.confirm("Configure Review System", "Do you really want to configure " + AppInfo.getTitle() + "'s review database for your GitHub repository?", "This repository is connected to a GitHub server. GitHub comes with its own reviewing concepts, like commit comments and pull requests. Hence, you probably do not want to have " + AppInfo.getTitle() + "'s review database in addition to GitHub's existing capabilities.", "Continue", true, this.host.getActionContext())) {
                // Declining leaves everything unchanged.
                return;
            }
            // Confirmed for GitHub: only the preference flag is set, and no initialization prompt
            // follows.
            this.host.getOperationFilter().register(new InitializedFlagAction(this, context, service), this.initialize());
        } else {
            // Runs on the SWT thread because InitializeRunnable opens dialogs; it gets the review
            // ids found above.
            SwtThreads.runInSwtThread(new InitializeRunnable(this, reviewIds, service, context));
        }
    }

    void askInitialize(@NotNull NotePullRequestService service, @NotNull BranchContext context) {
        if (service == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        Dialogs.confirm("Configure Review System", "Do you want to initialize a new Review database?", "This will create a new Review database in the current repository which may be pushed to other remotes later.", PullRequestActions.initialize(), false, this.host.getActionContext(), new InitializeDatabaseTask(this, context, service));
    }

    /**
     * Label under which initialization operations are registered; a new filter is built on every
     * call.
     */
    final PrefixFilter initialize() {
        return new PrefixFilter("Initialize Review Database");
    }

    void askInitializeFromRemote(@NotNull RemoteName remoteName, NotePullRequestService service, @NotNull BranchContext context) {
        if (remoteName == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        Dialogs.confirm("Configure Review System", "Do you want to initialize the Review database now?", "This will initialize the Review database from '" + remoteName.getName() + "' and give you access to all comments stored there.", PullRequestActions.initialize(), false, this.host.getActionContext(), new InitializeFromRemoteTask(this, context, service, remoteName));
    }

    void chooseRemoteToInitialize(Collection collection, NotePullRequestService service, @NotNull BranchContext context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        RemoteChooserDialog dialog = new RemoteChooserDialog(collection, "Initialize Review Database", "Initialize from a remote repository", "Select from which remote repository you want to initialize the Review database.", this.host.getActionContext());
        // The dialog is passed to its own result task together with the repository and service.
        dialog.open(new RemoveUserTask(this, dialog, context, service));
    }

    void initializeRemote(Set remotes, ActionContext parentWindow, CommandSetMarker runner, BranchContext ctx) {
        // Called with the remotes that ConfigureReviewCallback found to have no review data.
        RemoteChooserDialog dialog = new RemoteChooserDialog(remotes, "Initialize Remote", "Initialize remote review database", "Select the remote repository for which you want to initialize the review database.", parentWindow);
        dialog.open(new EditUserTask(this, runner, ctx, dialog));
    }

    void scheduleDatabaseCheck(BranchContext ctx, @NotNull CommandSetMarker runner) {
        if (runner == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // Schedules user editing as a background operation on the given runner.
        runner.register(new UserResourceOpener(this, ctx, runner));
    }

    void confirmDispose(@NotNull BranchContext ctx, CommandSetMarker runner, @NotNull ActionContext parentWindow) {
        if (ctx == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (parentWindow == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        // Disposing needs explicit confirmation; the DisposeDatabaseTask carries the runner and
        // repository.
        Dialogs.confirm("Dispose Database", "Do you really want to dispose all local review data?", "This will disable the Reviewing system and unpushed local data will be lost.", "Dispose", true, parentWindow, new DisposeDatabaseTask(this, runner, ctx));
    }

    /**
     * True when every character is a letter, digit, space or one of . , - ( ) and the apostrophe.
     * An empty string passes. For example, "Bob's team (QA)" is accepted and "a@b" is rejected at
     * '@'. A null argument throws NullPointerException.
     */
    static boolean isSafeText(String string) {
        int i = 0;
        while (i < string.length()) {
            char ch = string.charAt(i);
            if (Character.isLetterOrDigit(ch) || ch == ' ' || ch == '.' || ch == ',' || ch == '-' || ch == '(' || ch == ')' || ch == '\'') {
                ++i;
                continue;
            }
            return false;
        }
        return true;
    }
}
