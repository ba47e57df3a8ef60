/*
 * Groups the services of a repository context behind one interface that also extends SettingsStore
 * and ContextProvider2. Several return types are available through two getters; for example,
 * RepositoryRootLocks comes from both getAccount and getClock. Whether such a pair returns the
 * same object depends on the implementation.
 */
package norterex;

public interface ContextServices
        extends SettingsStore, ContextProvider2
{
    public RepositoryProvider getQueue();

    public CommitStore getCommitStore();

    public RepositoryRootLocks getAccount();

    public FileOpenSettings getHistory();

    public GitLogSettings getLogger();

    public LayoutProvider getTags();

    public RootSettingsFinder getRemotes2();

    public OpenRequestHandler getStash();

    public StashOptionsOwner getWorkspace();

    public SettingsHolderProvider getFiles();

    public HostingProviderRegistry getDiffs();

    public LocalChangesState getLog();

    public RepositoryContext4 getCache();

    public ReviewContext getIndex();

    public CommitOptions getHooks();

    public DiffOptions getLocks();

    public FileActionHandler getEvents();

    public EventBus getNotes();

    // The names that RepositoryContext3, the implementation, gives these services.
    public RepositoryRootLocks getClock();
    /**
     * These getters return the same types as getHistory, getTags, getFiles, getDiffs, getLog,
     * getCache, getIndex and getHooks above.
     */
    public FileOpenSettings getFileOpenSettings();
    public LayoutProvider getLayoutProvider();
    public SettingsHolderProvider getSettingsHolderProvider();
    public HostingProviderRegistry getHostingProviderRegistry();
    public LocalChangesState getLocalChangesState();
    public RepositoryContext4 getRepositoryContext4();
    public ReviewContext getReviewContext();
    public CommitOptions getCommitOptions();
    public RepositoryContextAccess getAccess();
    public IndexWriterSource getLogStore();
    public EntryFinder getEntryFinder();
    public SettingsEntry createSettingsEntry(ParentWindow parent);
    public StashOptions getStashOptions();
    public RevisionProvider asRevisionProvider();

    /**
     * The accelerators that the actions of a window opened in this context get.
     */
    public ActionDispatcher getLayoutSettings();
}
