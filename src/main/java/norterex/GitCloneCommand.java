/*
 * Builds the argument list of git clone (verbose progress, optional no-hardlinks, then source and
 * target) and runs it with a ProgressTracker that reads git's progress lines.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GitCloneCommand extends GitOperation {
   public GitCloneCommand(@NotNull File directory, @NotNull GitExecutable executable) {
      super(directory, executable);
   }

   public void cloneRepo(RemoteUrl repositoryUrl, File targetDir, @NotNull OutputListener out, @NotNull Flags flags, CancelToken token) throws ProcessException {
      // Cloning can be cancelled by the user.
      if (token instanceof ToggleResource) ((ToggleResource) token).setEnabled(true);
      String repoUri = repositoryUrl.toEncodedString(true);
      String targetPath = targetDir.getAbsolutePath();
      List<String> args = new ArrayList<String>();
      args.add("-v");
      args.add("--progress");
      // Read from the program's configuration on each clone; off by default.
      if(ConfigReader.getBoolean("core.clone.noHardLinks", false)) {
         args.add("--no-hardlinks");
      }

      // UNC paths are passed to git with forward slashes
      if(Platform.isWindows()) {
         if(repoUri.startsWith("\\\\")) {
            // Every backslash is replaced, so \\server\share\repo becomes //server/share/repo.
            repoUri = repoUri.replace("\\", "/");
         }

         if(targetPath.startsWith("\\\\")) {
            targetPath = targetPath.replace("\\", "/");
         }
      }

      // git clone takes the source before the target, so these two must stay last, after all
      // options.
      args.add(repoUri);
      args.add(targetPath);
      // The prefixes are matched against git's progress lines, in the order git prints them.
      ProgressTracker progress = new ProgressTracker(flags, "remote: Counting objects: ", "remote: Compressing objects: ", "Receiving objects: ", "Resolving deltas: ", "Checking out files: ");
      // runFull is also handed repoUri, which may already be rewritten, not the original URL.
      this.runFull("clone", args, out, repoUri, token, progress);
   }
}
