/*
 * Appends each stdout line, as a FilePath, to the list the caller passes in; the other callbacks
 * do nothing.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Adds every stdout line unchanged as a path, including empty lines; stderr is ignored.
 */
class StdoutPathCollector implements OutputListener {
   /**
    * This is the caller's own list, not a copy. It is raw, so elements of any type can sit beside
    * these paths.
    */
   final List paths;

   StdoutPathCollector(List paths) {
      this.paths = paths;
   }

   @Override
   public void onStart(File directory, @NotNull List arguments) {
   }

   @Override
   public void onStdout(@NotNull String line) {
      this.paths.add(FilePath.of(line));
   }

   @Override
   public void onStderr(@NotNull String line) {
   }

   @Override
   public void finish() {
   }
}
