/*
 * Declares getters through which callers reach shared services such as comparators, compare
 * options, diff and revision services, dialogs, menus, event sinks and registries. Several return
 * types repeat: ResultHandler comes from three getters, and MainMenuBuilder, GravatarCache,
 * ViewSource, FileChangeRegistrar, CommandHandler and TextViewSettings come from two each. Nothing
 * here states whether repeated getters return the same instance, so callers should use the getter
 * their code expects.
 */
package norterex;

/**
 * Provides access to specific services to run actions and tasks.
 */
public interface ContextProvider2 {

    Line2 getLine2();

    MainMenuBuilder getMainMenuBuilder();

    ToolBarBinder getToolBarBinder();

    ResultHandler getResultHandler();

    ResultHandler getDefaultResultHandler();

    WindowQueue getTaskQueue();

    ComparatorFactory getFactory();

    GravatarCache getGravatarCache();

    ViewDescriptor getViewDescriptor();

    EventSink getEventSink();

    ViewSource getViewSource();

    ViewRegistry getViewRegistry();

    FileChangeRegistrar getFileChangeRegistrar();

    CompareViewProvider getCompareViewProvider();

    HgSessionFactory getSessionService();

    Config2 getBackgroundExecutor();

    CompareOptions getCompareOptions();

    com.miratra.core.gui.DialogFactory getDialogFactory();

    RevisionProvider getRevisionProvider();

    DiffService getDiffService();

    NotificationRegistry getNotificationRegistry();

    ActionCallback getActionCallback();

    CachedRepoFactory getRepositoryServices();

    CommandHandler getCommandHandler();

    TextViewSettings getTextService();

    CategoryHandler getCategoryHandler();

    ToolSettings getToolSettings();

    FileOpener getFileOpener();

    // The names that RepositoryContext3, the implementation, gives these services.
    MainMenuBuilder getRepositoryRoot();
    ResultHandler getRegistryResultHandler();
    GravatarCache getSettingsStore();
    ViewSource getFileWatcher();
    FileChangeRegistrar getIndexCache();
    CommandHandler getClipboard();
    TextViewSettings getScheduler();
    DiffOptions getDiffOptions();
}
