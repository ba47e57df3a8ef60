package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns off the compatibility-mode warning in the repository config, then re-sends the
 * notification.
 */
class SvnCompatibilityModeAction extends RepositoryTask {
  final Notification notification;
  final SvnClonedRepoWarning owner;

  SvnCompatibilityModeAction(SvnClonedRepoWarning owner, ParentWindow parentWindow, Notification notification) {
    super(parentWindow);
    this.owner = owner;
    this.notification = notification;
  }

  @Override
  @Nullable
  protected ActionHandler execute(@NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext context) throws ProcessException {
    LocalRepository repo = this.owner.repositoryOpener.open(this.owner.repository);

    try {
      EolConverter eolConverter = repo.getRepository();
      // Returns early when the repository is not enabled; nothing is written and no message is
      // sent.
      if (!eolConverter.isGitSvnCompatible()) {
        return null;
      }

      SvnRemoteConfigStore config = eolConverter.getConfig();
      // Stored as false under section "norterex" with no subsection.
      config.setValue("norterex", null, "warn-for-compatibility-mode", false);
      config.save();
    } catch (NorteRexException ex) {
      // Library exceptions are converted so callers only see ProcessException.
      throw ExceptionMapper.translate(ex);
    } finally {
      // The repository is closed on every path, including the early return.
      repo.close();
    }

    // Reached only after the config was saved; the notification is taken down but kept in the store
    // (deleteFromStore false).
    this.owner.host.remove(this.notification, false);
    return null;
  }
}
