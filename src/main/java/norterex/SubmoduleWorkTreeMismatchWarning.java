/*
 * Notification for a submodule whose admin directory points to a different work tree. The view
 * writes the submodule path in bold, shows that work tree and advises re-cloning.
 */
package norterex;

import java.io.File;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

final class SubmoduleWorkTreeMismatchWarning extends Notification {
  final FilePath branch;
  final File workTreeDir;

  SubmoduleWorkTreeMismatchWarning(String title, String message, String troubleshootingText, NotificationKind view, NotificationHandle provider, boolean troubleshooting, FilePath branch, File adminDir) {
    super(title, message, troubleshootingText, view, provider, troubleshooting);
    this.branch = branch;
    // The constructor's adminDir argument is kept as the work tree named in the message.
    this.workTreeDir = adminDir;
  }

  @Override
  public void createView(@NotNull MarkdownWriter writer) {
    writer.write("For the submodule at ");
    writer.setBold(true);
    writer.write(RepositoryScanner.formatPath(this.branch));
    writer.setBold(false);
    // The work tree is inserted in the File's string form, unchanged.
    writer.write(" the .git-admin directory points to a different work tree (" + this.workTreeDir + ") what will most likely cause confusion and strange behavior.");
    writer.newLines(2);
    writer.write("You should re-clone the submodule from scratch.");
  }
}
