/*
 * A notification that, when rendered, warns that automatic line-feed conversion is off for a
 * repository and lists the steps to turn core.autocrlf back on and rebuild the index.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import java.io.File;

final class AutoCrlfWarning extends Notification {

    final FilePath path;
    final File     repoDir;

    AutoCrlfWarning(final String id, final String header, final String msg, final NotificationKind group, final NotificationHandle handle, final boolean anonymous, final FilePath path, final File repoDir) {
        super(id, header, msg, group, handle, anonymous);
        this.path = path;
        this.repoDir = repoDir;
    }

    @Override
    public void createView(final MarkdownWriter writer) {
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        }
        writer.write("For the repository");
        // The repository location appears in bold only for a non-root path; for the root, the
        // sentence runs straight on into the warning.
        if (!path.isRoot()) {
            writer.write(" at ");
            writer.setBold(true);
            writer.write(RepositoryScanner.formatPath(path));
            writer.setBold(false);
        }
        writer.write(" automatic line-feed conversion has been disabled, what is not recommended on Windows.");
        writer.newLines(2);
        writer.write("To fix this problem:");
        writer.newLines(2);
        writer.write("(1) Make sure you have no local changes in your working tree, not Index");
        writer.newLines(1);
        // Spaces in the paths and in the git commands are written as non-breaking spaces, so each
        // path or command reads as one unbroken run of text.
        writer.write("(2) Remove " + new File(repoDir, ".git/index").getAbsolutePath().replace(' ', '\u00a0'));
        writer.newLines(1);
        writer.write("(3) Perform the following commands in " + repoDir.getAbsolutePath().replace(' ', '\u00a0') + ":");
        writer.newLines(1);
        writer.write("  git\u00a0config\u00a0core.autocrlf\u00a0true");
        writer.newLines(1);
        writer.write("  git\u00a0reset\u00a0--hard");
    }
}
