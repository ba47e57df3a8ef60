/*
 * Runs git init in the given directory with no arguments, and turns a failed run into a
 * ProcessException that names the directory's absolute path.
 */
package norterex;

import java.io.File;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public final class RepositoryInitializer extends GitOperation {
   private final File directory;

   public RepositoryInitializer(@NotNull GitExecutable executable, @NotNull File directory) {
      super(directory, executable);
      this.directory = directory;
   }

   public void init(@NotNull OutputListener listener) throws ProcessException {
      try {
         this.runSimple("init", Collections.emptyList(), listener);
      } catch (CommandFailedException ex) {
         // Only CommandFailedException is converted; any other ProcessException from runSimple
         // passes through unchanged.
         throw new ProcessException("Could not initialize Git repository at \'" + this.directory.getAbsolutePath() + "\'");
      }
   }
}
