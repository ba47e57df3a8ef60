/*
 * Notification warning that a repository's admin directory is not below its root; the view writes
 * one explanatory sentence and names the repository path in bold only when the branch is not the
 * root.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

final class AdminDirNotBelowRootWarning extends Notification {
  final FilePath branch;

  AdminDirNotBelowRootWarning(String title, String message, String troubleshootingText, NotificationKind view, NotificationHandle provider, boolean troubleshooting, FilePath branch) {
    super(title, message, troubleshootingText, view, provider, troubleshooting);
    this.branch = branch;
  }

  @Override
  public void createView(@NotNull MarkdownWriter writer) {
    writer.write("For the repository");
    // For the root repository no path is written, so the text reads "For the repository the
    // .git-admin directory is not located...".
    if (!this.branch.isRoot()) {
      writer.write(" at ");
      writer.setBold(true);
      writer.write(RepositoryScanner.formatPath(this.branch));
      writer.setBold(false);
    }
    writer.write(" the .git-admin directory is not located below the repository root. This will make refreshing less efficient and external changes affecting only the the .git/-admin area won't be detected (e.g. a 'git\u00a0add').");
  }
}
