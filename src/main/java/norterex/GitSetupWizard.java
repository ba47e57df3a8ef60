/*
 * Setup wizard that builds the license, executable, user info, hosting and credentials pages and
 * runs the executable search between them. searchGit starts an ExecutableSearchTask on the
 * wizard's progress runner. The result comes back through applyResult, which fills the executables
 * page, stores the paths in the session's git and hg settings and chooses the next page. The
 * progress runner belongs to the wizard and is disposed when open returns.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.SwtThreads;
import com.miratra.dvcs.transport.ssh.SshSettings;

public final class GitSetupWizard extends LicenseWizard {
    @NotNull
    private final ProgressRunner dialogs;
    @NotNull
    final GitSettings gitPath;
    @NotNull
    final HgSettings hgPath;
    @NotNull
    private final SshSettings sshSettings;
    @NotNull
    private final Listener2 config;
    @NotNull
    private final Config2 context;
    @NotNull
    private final Session2 session;
    @NotNull
    private final HostingProviderRegistry hostingProviders;
    @NotNull
    private final RepositoryManager pageSettings;
    @NotNull
    private final LicenseTextSource pageFactory;

    @NotNull
    GitHgExecutablesPage executablesPage;
    @NotNull
    GitConfigPage gitPathsPage;
    @NotNull
    UserInfoPage pathsPage;
    /**
     * Passed to each search task, which re-enables it when the search ends.
     */
    private LicenseFilePage searchPage;
    private ExistingRepositoriesPage hostingPage;

    public GitSetupWizard(LicenseStore licenseStore, @NotNull Listener2 config, @NotNull Session2 session, @NotNull HostingProviderRegistry hostingProviders, @NotNull RepositoryManager pageSettings, LicenseTextSource pageFactory, @NotNull Config2 context, @NotNull LicenseKey target, @NotNull ActionContext actionContext) {
        super(LicenseType.DEFAULT, new LicenseUpdateChecker(licenseStore), session.getLicenseState(), target, actionContext);
        this.session = session;
        this.hostingProviders = hostingProviders;
        this.pageSettings = pageSettings;
        this.pageFactory = pageFactory;
        this.config = config;
        this.context = context;
        this.gitPath = session.getGitSettings();
        this.hgPath = session.getHgSettings();
        this.sshSettings = session.getSshSettings();

        dialogs = new ProgressRunner(this, false, context);

        setTitle(GitHgTexts.getSetupTitle());
        setDescription(LicenseTexts.getDefaultText());
    }

    @Override
    protected void createPages() {
        int dialogWidth = 500;

        searchPage = new AutoSearchPage(this, LicenseTexts.getText(null), config, this, getActionContext(), dialogWidth, LicenseMessages2.INSTANCE, pageFactory);

        executablesPage = new GitHgExecutablesPage(this, context, dialogs, getActionContext());
        gitPathsPage = new GitConfigPage(this);
        pathsPage = new UserInfoPage(this, gitPath, hgPath, context);
        // These two pages are kept in no field; each gets the wizard as a constructor argument.
        new HostingProvidersPage(hostingProviders, this, dialogs, context, getActionContext());
        hostingPage = new ExistingRepositoriesPage(this, context);
        new CredentialsPanel2(this, session);
    }

    @Override
    public int open() {
        // The progress runner is disposed once the super call returns, that is once the wizard has
        // closed, so searches and verifications must not use it after that.
        try {
            return super.open();
        } finally {
            dialogs.dispose();
        }
    }

    /**
     * On finishing, after the pages have stored their input, the repositories found are added and
     * the executables checked.
     */
    @Override
    protected void storeResults() {
        super.storeResults();
        hostingPage.assignRepositories(pageSettings);

        // Validation goes through context.execute rather than running inline. It is told which of
        // the two executables are set, and a ProcessException is shown in an async error dialog
        // instead of escaping storeResults.
        context.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    pathsPage.validate(gitPath.getGitExe() != null, hgPath.getExe() != null);
                } catch (ProcessException f) {
                    ErrorDialogs.showErrorAsync(f, true, getActionContext());
                }
            }
        });
    }

    /**
     * The currently stored git and hg executables go to the task, so they are probed before any
     * folder search.
     */
    public void searchGit(boolean skipPages) {
        dialogs.runWithProgress("Looking for a Git installation", "Please wait a few moments while searching for a Git installation.",
                new ExecutableSearchTask(this, config, context, searchPage, gitPath.getGitExe(), hgPath.getExe(), skipPages, getActionContext()));
    }

    /**
     * The page updates are handed to the SWT thread. With skipPages, or when neither executable
     * was found, the executables page is shown for manual entry. Otherwise, for example with git
     * found and hg null, the wizard jumps to the git config page.
     */
    public void applyResult(final File gitExe, final boolean useSystemGit, final File hgExe, final Config3 pathSource, final boolean skipPages) {
        SwtThreads.runInSwtThread(new Runnable() {

            @Override
            public void run() {
                executablesPage.applyPaths(gitExe, useSystemGit, hgExe);
                updatePaths(gitExe, hgExe, pathSource);

                if (skipPages || (gitExe == null && hgExe == null)) {
                    showPage(executablesPage);
                } else {
                    showPage(gitPathsPage);
                }
            }
        });
    }

    /**
     * Stores both paths in the session settings, nulls included. The user info page is enabled
     * only if at least one path is set and its save succeeds. For example, git set and hg null
     * calls save(true, false, pathSource), and a false result disables the page.
     */
    public void updatePaths(File gitExe, File hgExe, Config3 pathSource) {
        gitPath.setGitExe(gitExe);
        hgPath.setExe(hgExe);
        boolean enabled = gitExe != null || hgExe != null;
        if (enabled) {
            enabled = pathsPage.save(gitExe != null, hgExe != null, pathSource);
        }

        setPageEnabled(pathsPage, enabled);
    }

    public void setSshEnabled(boolean enabled) {
        sshSettings.setUseBundledSsh(enabled);
    }
}
