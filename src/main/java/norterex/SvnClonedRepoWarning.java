/*
 * Notification for a repository cloned with command-line git-svn. The view explains which SVN
 * features are missing, suggests re-cloning, and ends with a link that carries this instance's
 * ignore key. setMessage accepts only that key and submits a SvnCompatibilityModeAction. The
 * action stores warn-for-compatibility-mode as false in the repository config and then removes
 * this notification through the host.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

final class SvnClonedRepoWarning extends Notification {
  /**
   * Built once from commandKey; the same string is used for the link and for the check in
   * setMessage.
   */
  private final String ignoreKey = commandKey("ignore");
  final FilePath branch;
  final CommandSetMarker sessionContext;
  final ParentWindow parentWindow;
  final RepositoryOpener repositoryOpener;
  final Repository3 repository;
  final MessageHost host;

  SvnClonedRepoWarning(String title, String message, String troubleshootingText, NotificationKind view, NotificationHandle provider, boolean troubleshooting, FilePath branch, CommandSetMarker sessionContext, ParentWindow parentWindow, RepositoryOpener repositoryOpener, Repository3 repository, MessageHost host) {
    super(title, message, troubleshootingText, view, provider, troubleshooting);
    this.branch = branch;
    this.sessionContext = sessionContext;
    this.parentWindow = parentWindow;
    this.repositoryOpener = repositoryOpener;
    this.repository = repository;
    this.host = host;
  }

  @Override
  public void createView(@NotNull MarkdownWriter writer) {
    writer.write("The repository");
    // For the root repository the path is left out.
    if (!this.branch.isRoot()) {
      writer.write(" at ");
      writer.setBold(true);
      writer.write(RepositoryScanner.formatPath(this.branch));
      writer.setBold(false);
    }

    writer.write(" has been cloned with command line git-svn.");
    writer.newLines(2);
    writer.write(AppInfo.getTitle());
    writer.write(" is compatible with this repository, however many features, like converting ignore-patterns (svn:ignore) and line endings (svn:eol-style) and merge tracking (svn:mergeinfo), won't be available.");
    writer.newLines(2);
    writer.write("To have all features of the SVN integration enabled, re-clone the repository with ");
    writer.write(AppInfo.getTitle());
    writer.write(". Note, that the first phase of cloning will be as fast as an SVN checkout. After that you can immediately continue working with this repository.");
    writer.newLines(2);
    writer.writeLink("Do not warn me again for this repository", this.ignoreKey);
  }

  @Override
  public void setMessage(@NotNull String message) {
    // Any other message fails the precondition before anything is submitted.
    Preconditions.check(this.ignoreKey.equals(message));
    // This warning is passed both as the action's owner and as the notification to remove once the
    // config is saved.
    this.sessionContext.submit((ResultLoader)new SvnCompatibilityModeAction(this, this.parentWindow, this));
  }
}
