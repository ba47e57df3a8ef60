/*
 * A preferences dialog page that lays out many settings panels, fills them from bound models when
 * its shell is created, and writes them back on apply. bindModels must run before the shell opens,
 * because onShellCreated and applyChanges read the bindings. Applying saves every panel, then
 * passes LoadPageTask to the executables panel's verifyAndRun. LoadPageTask stores proxy
 * credentials with a DisposePageTask as the follow-up step, and its disposeModels hands the tools
 * a standalone environment provider, releases the bindings and finishes the base class's apply.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class GitPreferencesPage extends PreferencesPageBase {

    private final MasterPasswordStore resources;
    private final HostingProviderRegistry repositoryModel;
    private final Listener2 installLocator;
    private final ExecutablesPage pathsPanel;
    private final CredentialsPage gitPanel;
    private final UserInterfaceOptionsPage toolsPanel;
    private final TextEditorPanel textEditorPanel;
    private final HostingProvidersPanel externalToolsPanel;
    private final CommandsPage generalPanel;
    private final BackgroundCommandsPage identityPanel;
    private final CommitOptionsPage certificatesPanel;
    private final ProxyPanel proxyPanel;
    private final ConflictSolverPage httpPanel;
    private final ProxySettingsPanel proxySettingsPanel;
    private final HostingPanel hostingPanel;
    private final UpdatePanel updatePanel;
    private final ProxySettings proxySettings;
    /**
     * Package-visible so that EnvironmentDelegate can read the current session model. It is null
     * after disposeModels.
     */
    ModelBinding mainBinding;
    private ModelBinding repositoryBinding;
    private ModelBinding environmentBinding;

    public GitPreferencesPage(
        CredentialStore2 store,
        MasterPasswordStore resources,
        HostingProviderRegistry repositoryModel,
        Config2 config,
        License license,
        Listener2 installLocator,
        @NotNull ProxySettings proxySettings,
        @NotNull String[] category,
        @NotNull ActionContext context
    ) {
        super(67696, category, context);
        this.resources = resources;
        this.repositoryModel = repositoryModel;
        this.installLocator = installLocator;
        this.proxySettings = proxySettings;
        setTitle("Preferences");

        int validationWidth = 500;
        generalPanel = new CommandsPage();
        pathsPanel = new ExecutablesPage(config, validationWidth, context);
        gitPanel = new CredentialsPage(store, resources, context);
        identityPanel = new BackgroundCommandsPage();
        toolsPanel = new UserInterfaceOptionsPage();
        textEditorPanel = new TextEditorPanel("Built-in Text Editors", true, context);
        externalToolsPanel = new HostingProvidersPanel(validationWidth, config, context);
        proxyPanel = new ProxyPanel(validationWidth, context);
        certificatesPanel = new CommitOptionsPage(context);
        httpPanel = new ConflictSolverPage(validationWidth, context);
        proxySettingsPanel =
            new ProxySettingsPanel(
                AppInfo.getTitle(),
                "The proxy is used for Git HTTP(s) connections (unless a proxy configuration is already present in the .gitconfig file) and for the " +
                ProxyTexts.getProxiedServices() +
                ".",
                validationWidth
            );
        hostingPanel = new HostingPanel(license.getRegistration());
        updatePanel =
            new UpdatePanel(
                MenuLabels.crashReportingTitle(),
                MenuLabels.crashFootprintHelp(),
                BuildInfo2.getInstance().isEvaluation()
            );
    }

    @Override
    protected void layoutPanels(@NotNull Composite parent) {
        // Each call given null returns a composite that the following calls receive. This groups
        // general, background commands, executables and credentials; then user interface and text
        // editors; then proxy, commit options and conflict solver. Every other panel is added on
        // its own.
        Composite row = addPanel(generalPanel, null, parent);
        addPanel(identityPanel, row, parent);
        addPanel(pathsPanel, row, parent);
        addPanel(gitPanel, row, parent);
        row = addPanel(toolsPanel, null, parent);
        addPanel(textEditorPanel, row, parent);
        addPanel(externalToolsPanel, null, parent);
        row = addPanel(proxyPanel, null, parent);
        addPanel(certificatesPanel, row, parent);
        addPanel(httpPanel, row, parent);
        addPanel(proxySettingsPanel, null, parent);
        addPanel(hostingPanel, null, parent);
        addPanel(updatePanel, null, parent);
    }

    /**
     * The base class's apply does not run here; it runs at the end of disposeModels, after the
     * chain through verifyAndRun. Process errors go to ErrorHandler and input errors to an error
     * dialog.
     */
    @Override
    protected void applyChanges() throws InvalidFileException {
        try {
            Session2 session = (Session2) mainBinding.getModel();
            unloadPanels(session, new LoadPageTask(this));
        } catch (ProcessException ex) {
            ErrorHandler.handle(ex, context());
        } catch (InputException ex) {
            ErrorDialogs.show(ex, context());
        }
    }

    @Override
    protected void onShellCreated(@NotNull Shell dialog) {
        super.onShellCreated(dialog);

        Session2 session = (Session2) mainBinding.getModel();
        loadPanels(session, (ToolSettings) environmentBinding.getModel());
    }

    /**
     * Each binding pairs a live model with a second model: the session with the user settings, the
     * hosting registry with a copy made using the password store, and the tool settings with their
     * defaults.
     */
    public void bindModels(@NotNull Session2 settings, @NotNull HostingProviderRegistry repository, @NotNull ToolSettings toolSettings, @NotNull Settings userSettings) {
        mainBinding = new ModelBinding(settings, userSettings);
        repositoryBinding =
            new ModelBinding(
                repository,
                HostingProviderRegistry.createCopy(resources, repository)
            );
        environmentBinding = new ModelBinding(toolSettings, ToolSettings.getDefault());
    }

    private ToolOrder createEnvironmentProvider(Listener2 installLocator) {
        return new EnvironmentDelegate(this, installLocator);
    }

    /**
     * Runs through LoadPageTask. It hands the proxy settings panel the session's password store
     * and a DisposePageTask as the follow-up step.
     */
    final void loadProxySettings() {
        proxySettingsPanel.storeCredentials(
            new PasswordStoreAdapter(((Session2) mainBinding.getModel()).getPasswordStore(), context()),
            new DisposePageTask(this)
        );
    }

    /**
     * The filling order mirrors unloadPanels panel for panel, so a new panel needs a matching line
     * in both methods.
     */
    private void loadPanels(Session2 settings, ToolSettings toolSettings) {
        GeneralSettings2 generalSettings = settings.getGeneralSettings();
        pathsPanel.load(settings.getGitSettings(), settings.getHgSettings());
        gitPanel.loadFrom(settings);
        toolsPanel.fromSettings(
            settings.getUserInterfaceSettings(),
            settings.getViewSettings(),
            generalSettings.getGeneralOptions(),
            settings.getAppearanceSettings()
        );
        textEditorPanel.load(settings.getTextEditorSettings());
        externalToolsPanel.loadAccounts(repositoryModel);
        generalPanel.loadFromSettings(generalSettings, settings.getWorkspace());
        identityPanel.loadFrom(generalSettings);
        certificatesPanel.loadFrom(generalSettings.getCompareSettings());
        httpPanel.loadConfig(generalSettings.getDisplayOptions());
        // Installed before proxyPanel.load receives the tool settings, so their variables come
        // from the page's live session. disposeModels later replaces it with a standalone
        // provider.
        toolSettings.setMode(createEnvironmentProvider(installLocator));
        proxyPanel.load(toolSettings);
        proxySettingsPanel.load(
            proxySettings,
            new PasswordStoreAdapter(settings.getPasswordStore(), context())
        );
        hostingPanel.load(settings.getHostingSettings());
        updatePanel.load(settings);
    }

    /**
     * Every panel writes into the live models first. Only then does the executables panel's
     * verifyAndRun receive onSuccess, which continues the apply chain.
     */
    private void unloadPanels(Session2 settings, Runnable onSuccess) throws ProcessException, InputException, InvalidFileException {
        GeneralSettings2 generalSettings = settings.getGeneralSettings();
        pathsPanel.save();
        gitPanel.saveTo(settings);
        toolsPanel.toSettings(
            settings.getUserInterfaceSettings(),
            settings.getViewSettings(),
            generalSettings.getGeneralOptions(),
            settings.getAppearanceSettings()
        );
        textEditorPanel.save(settings.getTextEditorSettings());
        externalToolsPanel.saveAccounts(repositoryModel);
        generalPanel.saveToSettings(generalSettings, settings.getWorkspace());
        identityPanel.storeTo(generalSettings);
        certificatesPanel.saveTo(generalSettings.getCompareSettings());
        httpPanel.saveConfig(generalSettings.getDisplayOptions());
        // The tool settings come from the environment binding, the same model that loadPanels gave
        // to the proxy panel.
        proxyPanel.store((ToolSettings) environmentBinding.getModel());
        proxySettingsPanel.save(proxySettings);
        hostingPanel.save(settings.getHostingSettings());
        updatePanel.save(settings);
        pathsPanel.verifyAndRun(onSuccess, new PageContext(this));
    }

    /**
     * Order matters here. The replacement provider reads mainBinding's model, so it must be
     * created before the bindings are disposed and nulled, and the base class's apply runs last.
     */
    final void disposeModels() throws InvalidFileException {
        // The program's tools keep an environment of their own once the page's bindings are gone.
        ((ToolSettings) environmentBinding.getModel()).setMode(new GitEnvironmentProvider((Session2) mainBinding.getModel(), installLocator));
        mainBinding.dispose();
        repositoryBinding.dispose();
        environmentBinding.dispose();
        mainBinding = null;
        repositoryBinding = null;
        environmentBinding = null;
        super.applyChanges();
    }
}
