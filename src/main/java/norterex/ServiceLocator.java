/*
 * Interface that hands out application-wide services, one getter per service. The return type, not
 * the getter's name, says what comes back; getRepository and getTaskQueue, for instance, both
 * return WindowQueue.
 */
package norterex;

import com.miratra.core.gui.DialogFactory;

public interface ServiceLocator {
    Listener2 getListener();

    WindowQueue getRepository();

    Config2 getThreadPool();

    EventBus getUpdateChecker();

    PasswordStore getPreferences();

    UiServices getUiServices();

    Clipboard2 getClipboard();

    CategoryHandler getCredentialStore();

    WindowQueue getTaskQueue();

    ViewSource getWorkspace();

    DialogFactory getDialogs();

    GitContext getNotifier();

    RepositoryManager getProcessRegistry();

    LicenseState getErrorReporter();

    RepositoryRootLocks getClock();

    NotificationRegistry getThemeManager();

    RepositoryFinder2 getFileWatcher();

    DialogListener getKeyring();

    HelperConfig getLocalization();

    AboutHandler getAboutHandler();

    /**
     * The Mercurial services, which open the repository sessions.
     */
    WorkspaceActions getWorkspaceActions();
}
