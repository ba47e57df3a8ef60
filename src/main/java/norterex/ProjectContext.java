package norterex;

/**
 * Groups the project-wide models and settings objects that one project exposes.
 */
public interface ProjectContext {
    EventSink getFileTree();

    RootSettingsSet getGitRootSettings();

    Push getPushMultiRootSettings();

    HostingProviderRegistry getStatusCache();

    ServiceContext getServiceContext();

    ToolBarSource getProjectRegistry();

    Resolver getBranchModel();

    ProjectView getRemoteModel();

    ToolSettings getHistory();

    RepositoryManager getWorkingCopy();

    FileActionHandler getTagModel();

    Validatable getLicenseManager();

    /**
     * The keyboard bindings of the application's actions.
     */
    AcceleratorSettings getAccelerators();

    /**
     * The project settings, with the remembered dialog settings.
     */
    ProjectSettingsStore getProjects();
}
