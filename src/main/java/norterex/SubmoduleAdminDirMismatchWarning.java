/*
 * Notification for a submodule whose admin directory is not below the main repository. The view
 * writes the submodule path in bold, names both directories and advises re-cloning.
 */
package norterex;

import java.io.File;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

final class SubmoduleAdminDirMismatchWarning extends Notification {
  final FilePath branch;
  final File mainRepoDir;
  final File actualAdminDir;

  SubmoduleAdminDirMismatchWarning(String title, String message, String troubleshootingText, NotificationKind view, NotificationHandle provider, boolean troubleshooting, FilePath branch, File mainRepoDir, File adminDir) {
    super(title, message, troubleshootingText, view, provider, troubleshooting);
    this.branch = branch;
    this.mainRepoDir = mainRepoDir;
    // The constructor's adminDir argument is stored as the actual admin directory named in the
    // message.
    this.actualAdminDir = adminDir;
  }

  @Override
  public void createView(@NotNull MarkdownWriter writer) {
    writer.write("For the submodule at ");
    writer.setBold(true);
    writer.write(RepositoryScanner.formatPath(this.branch));
    writer.setBold(false);
    // Both File values are joined by string concatenation, so they appear in their stored form,
    // not as absolute paths, and their spaces stay normal spaces.
    writer.write(" the .git-admin directory is not located below the main repository at " + this.mainRepoDir + ", but at " + this.actualAdminDir + " instead.");
    writer.newLines(1);
    writer.write("This indicates an error-prone configuration and will most likely result in confusion and strange behavior. You should re-clone the submodule from scratch.");
  }
}
