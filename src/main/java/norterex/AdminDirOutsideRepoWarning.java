/*
 * Notification telling where a repository's admin directory actually lives; the view names the
 * repository in bold unless it is the root, prints the admin directory's absolute path and adds a
 * paragraph about drives and refreshing.
 */
package norterex;

import java.io.File;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

final class AdminDirOutsideRepoWarning extends Notification {
  final FilePath branch;
  final File adminDir;

  AdminDirOutsideRepoWarning(String title, String message, String troubleshootingText, NotificationKind view, NotificationHandle provider, boolean troubleshooting, FilePath branch, File adminDir) {
    super(title, message, troubleshootingText, view, provider, troubleshooting);
    this.branch = branch;
    this.adminDir = adminDir;
  }

  @Override
  public void createView(@NotNull MarkdownWriter writer) {
    writer.write("For the repository");
    if (!this.branch.isRoot()) {
      writer.write(" at ");
      writer.setBold(true);
      writer.write(RepositoryScanner.formatPath(this.branch));
      writer.setBold(false);
    }
    writer.write(" the .git-admin directory is located at ");
    // Spaces become non-breaking spaces so the path stays on one line, e.g. "C:\My Repo" keeps
    // "My" and "Repo" together.
    writer.write(this.adminDir.getAbsolutePath().replace(' ', '\u00a0'));
    writer.write(".");
    writer.newLines(2);
    writer.write("If the repository is not located on the same drive as the admin area, this will cause troubles for Refreshing.");
  }
}
