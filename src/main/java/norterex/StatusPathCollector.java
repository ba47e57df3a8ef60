/*
 * Collects paths from short-status style stdout lines into a list owned by the caller, ignoring
 * start, stderr and finish events.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class StatusPathCollector implements OutputListener {
   final List paths;

   StatusPathCollector(List paths) {
      this.paths = paths;
   }

   @Override
   public void onStart(File directory, @NotNull List arguments) {
   }

   @Override
   public void onStdout(@NotNull String line) {
      // Lines shorter than three characters hold no path and are skipped.
      if(line.length() < 3) {
         return;
      }

      // skip the status columns; for renamed entries keep only the part before "->"
      String path = line.substring(3).trim();
      // For "R  old.txt -> new.txt" the kept path is "old.txt".
      int arrowIndex = path.indexOf("->");
      if(arrowIndex >= 0) {
         path = path.substring(0, arrowIndex);
      }

      this.paths.add(FilePath.of(path.trim()));
   }

   @Override
   public void onStderr(@NotNull String line) {
   }

   @Override
   public void finish() {
   }
}
