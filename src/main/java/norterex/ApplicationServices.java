/*
 * Gathers the application's shared services behind one interface. The create methods build
 * executors and view sources, mostly for a given ActionContext. The getters hand out the objects
 * the program shares: the task queue, dialogs, settings, password and proxy stores, the clipboard,
 * registries and the repository finder. findRepository resolves a folder to its working copy root.
 */
package norterex;

import java.io.File;

import com.miratra.core.gui.DialogFactory;
import org.jetbrains.annotations.NotNull;

/**
 * The services the application wires together once at its start: executors for git and hg, the
 * shared settings, stores and registries, and the finder of repository roots.
 */
public interface ApplicationServices {
  @NotNull
  GitExecutor createGitExecutor(boolean silent, @NotNull ActionContext context);

  /**
   * Named createNode, yet it returns an HgExecutor for the context.
   */
  @NotNull
  HgExecutor createNode(ActionContext context);

  @NotNull
  ViewSource createViewSource();

  @NotNull
  WindowQueue getTaskQueue();

  @NotNull
  DialogFactory getDialogFactory();

  @NotNull
  GitContext getGitContext();

  @NotNull
  RepositoryManager getRepositoryManager();

  @NotNull
  LicenseState getLicenseState();

  @NotNull
  Config2 getConfig();

  @NotNull
  UiServices getUiServices();

  @NotNull
  EventBus getUpdateChecker();

  @NotNull
  PasswordStore getPasswordStore();

  @NotNull
  ProxySettings getProxySettings();

  @NotNull
  Listener2 getListener();

  @NotNull
  Clipboard2 getClipboard();

  @NotNull
  CategoryHandler getCategoryHandler();

  @NotNull
  RepositoryRootLocks getClock();

  @NotNull
  NotificationRegistry getNotificationRegistry();

  @NotNull
  RepositoryFinder2 getRepositoryFinder();

  /**
   * The working copy root that holds the folder, paired with whether it is a git (else a Mercurial)
   * root; null if none does.
   */
  Pair findRepository(@NotNull File startFolder);

  @NotNull
  DialogListener getDialogListener();

  @NotNull
  HelperConfig getHelperConfig();
}
