/*
 * Runs the git flow extension. The static helpers query its version and check for the AVH edition
 * at 1.8.0 or later, and runFlow passes a subcommand plus its arguments through runWithHandler.
 * The version query captures output in memory through FlowStreams, with empty stdin, and returns
 * null on a nonzero exit.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GitFlowCommand extends GitPathOperation {
   public static String getFlowVersion(@NotNull GitExecutor executor) throws ProcessCancelledException, ExecutableException {
      // The operation runs from the executable's parent directory, so no repository is needed to
      // ask for the version.
      GitOperation operation = new GitOperation(executor.getFile().getParentFile(), executor);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ByteArrayOutputStream err = new ByteArrayOutputStream();
      ByteArrayInputStream in = new ByteArrayInputStream(new byte[0]);
      int exitCode = operation.runGitCommand("flow", Arrays.asList(new String[]{"version"}), new FlowStreams(out, err, in), CancelToken.NONE, (String)null, CommandStartListener.NO_OP);
      return exitCode != 0?null:new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
   }

   public static boolean isAvhEdition(@NotNull GitExecutor executor) throws ProcessCancelledException, ExecutableException {
      String version = getFlowVersion(executor);
      if(version == null) {
         return false;
      } else {
         String lowerVersion = version.toLowerCase();
         if(!lowerVersion.contains("avh edition")) {
            return false;
         } else {
            // collect the leading version number
            StringBuilder number = new StringBuilder();

            for(int i = 0; i < lowerVersion.length(); ++i) {
               char ch = lowerVersion.charAt(i);
               // 46 is '.', so digits and dots are kept up to the first other character: "1.12.3
               // (avh edition)" yields "1.12.3", which compares at or above "1.8.0" and gives
               // true.
               if(!Character.isDigit(ch) && ch != 46) {
                  break;
               }

               number.append(ch);
            }

            // The number is empty when the output does not start with a digit; how that compares
            // is left to VersionNumbers.compare.
            return VersionNumbers.compare("1.8.0", number.toString()) <= 0;
         }
      }
   }

   public GitFlowCommand(@NotNull RepositoryFileMapper fileResolver, @NotNull GitExecutable executable) {
      super(fileResolver, executable);
   }

   public void runFlow(@NotNull String command, @NotNull List arguments, @NotNull OutputListener listener) throws ProcessException {
      ArrayList flowArguments = new ArrayList();
      flowArguments.add(command);
      flowArguments.addAll(arguments);
      // Flow commands run without a progress tracker.
      this.runWithHandler("flow", flowArguments, listener, (ProgressTracker)null);
   }
}
