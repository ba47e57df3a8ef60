/*
 * Plugs GitHub into the hosting-provider framework for GitHubSettings accounts. It names the
 * provider, creates the account editor, the per-account resolver and the repository fetcher, and
 * describes the repository table. The four dependencies passed to create are kept and forwarded
 * into the objects it builds, so they all share the same connection factory, password store, host
 * settings and value holder. Remote URLs are claimed by host name, and listing projects goes
 * through applyChange, which needs password store access and a non-SWT thread.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.SwtThreads;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class GitHubHostingService implements FlowHost<GitHubSettings> {
    final ConnectionFactory settingsStore;
    private final PasswordStore session;
    final Validatable hostSettings;
    final ValueHolder httpFactory;

    /**
     * The only way to construct the service. Arguments are checked here and again in the private
     * constructor, and the result is returned as the raw FlowHost type.
     */
    public static FlowHost create(ConnectionFactory settingsStore, PasswordStore session, Validatable hostSettings, ValueHolder httpFactory) {
        if (settingsStore == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (session == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (hostSettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (httpFactory == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        return new GitHubHostingService(settingsStore, session, hostSettings, httpFactory);
    }

    private GitHubHostingService(ConnectionFactory settingsStore, PasswordStore session, Validatable hostSettings, ValueHolder httpFactory) {
        if (settingsStore == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (session == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (hostSettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (httpFactory == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        this.settingsStore = settingsStore;
        this.session = session;
        this.hostSettings = hostSettings;
        this.httpFactory = httpFactory;
    }

    @Override
    public String getName() {
        if ("github" == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return "github";
    }

    @Override
    public String getLabel(boolean isPlural) {
        if ("GitHub" == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return "GitHub";
    }

    @Override
    public String toDisplayName(GitHubSettings settings) {
        if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // A settings object with a root URL is treated as an Enterprise server; a null root URL
        // means the public github.com host.
        String hostName = settings.getRootUrl() != null ? "GitHub Enterprise" : "github.com";
        if (hostName == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return hostName;
    }

    @Override
    public HostingProviderEditor createView(boolean isWizard, MasterPasswordStore passwordStore, Config2 configStore, ActionContext context) {
        if (passwordStore == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (configStore == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        // A fresh editor is built on each call, taking the wizard flag and the caller's password
        // store, config store and context alongside this service's own dependencies.
        HostingAccountPanel2 gitHubPage = new HostingAccountPanel2(isWizard, this.settingsStore, this.session, passwordStore, this.hostSettings, configStore, this.httpFactory, context);
        if (gitHubPage == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return gitHubPage;
    }

    @Override
    public HostingProviderUi getStatus(GitHubSettings settings) {
        if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Returns a resolver bound to the given account, so queries made through it match remote
        // URLs only against that one account.
        return new CredentialResolver(settings, this.settingsStore, this.session, this.hostSettings, this.httpFactory);
    }

    @Override
    public void applyChange(GitHubSettings settings, CredentialSource monitor, ActionContext context) throws IOException, PasswordStoreCancelledException, ProcessException {
        if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (monitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        // Fails when called on the SWT UI thread, so callers must run this from another thread.
        SwtThreads.checkNotSwtThread();
        HostingProviderService panel = getPanel(context);
        PasswordStore store = settings.getConfig();
        // If access to the account's password store is not granted through the monitor, the
        // listing is abandoned with PasswordStoreCancelledException before any request is made.
        if (!store.hasAccess(monitor)) {
            throw new PasswordStoreCancelledException();
        }
        panel.listProjects(settings, store.getPassword());
    }

    @Override
    public WalkStep getRepository() {
        List fixedColumns = new ArrayList<>();
        fixedColumns.add(new RepositoryColumn(this, "Repository"));
        List optionalColumns = new ArrayList<>();
        optionalColumns.add(new GitHubRepositoryNameColumn(this, "Name"));
        optionalColumns.add(new OwnerColumn(this, "Owner"));
        // The one fixed column shows owner/name. The name and owner columns are optional, and all
        // three read RepositoryRow values.
        WalkStep walkStep = new WalkStep(fixedColumns, optionalColumns, 2);
        if (walkStep == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return walkStep;
    }

    @Override
    public HostingProviderService getPanel(ActionContext context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Each call builds a new fetcher with its own adapter over the shared password store and
        // the given context.
        PasswordStoreAdapter authIssue = new PasswordStoreAdapter(this.session, context);
        RepositoryFetcher gitHubService = new RepositoryFetcher(this, context, authIssue);
        if (gitHubService == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return gitHubService;
    }

    @Override
    public void showDialog(SettingsBuilder builder, MasterPasswordStore passwordStore) {
        if (builder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Settings stored under the key GitHubSettings are created by a SettingsFactory over the
        // given master password store.
        builder.register("GitHubSettings", GitHubSettings.class, new SettingsFactory(passwordStore));
    }

    @Override
    public void updateUi(GitHubSettings settings, MarkdownWriter writer) {
        // Writes only the account name; settings is dereferenced without a check.
        writer.write(settings.getAccount());
    }

    @Override
    public GitHubSettings resolvePath(MasterPasswordStore store) {
        if (store == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Each call returns a new settings object tied to the given store.
        GitHubSettings gitHubSettings = new GitHubSettings(store);
        if (gitHubSettings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return gitHubSettings;
    }

    @Override
    public boolean canMove(GitHubSettings settings1, GitHubSettings settings2) {
        // Two settings count as the same target only when both the account and the root URL are
        // equal. For example, account a with root URL x and account a with root URL y do not
        // match.
        return ObjectUtil.equal(settings1.getAccount(), settings2.getAccount()) && ObjectUtil.equal(settings1.getRootUrl(), settings2.getRootUrl());
    }

    @Override
    public boolean accepts(RemoteUrl url) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        String host = url.getHost();
        // This is a substring test on the host: a remote on github.com, or on any host whose name
        // contains that text, is accepted. A URL without a host is not.
        return host != null && host.contains("github.com");
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Wraps each RepositoryReference in a RepositoryRow carrying the same extra value, keeping the
     * order. The list is cast unchecked, so an element of another type fails with
     * ClassCastException during the loop.
     */
    static List wrapRows(List refs, int extra) {
        ArrayList rows = new ArrayList<>();
        for (RepositoryReference ref : (List<RepositoryReference>) refs) {
            rows.add(new RepositoryRow(ref, extra));
        }
        return rows;
    }
}
