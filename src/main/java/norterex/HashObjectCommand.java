/*
 * Computes an object id for content read from a caller's stream by running git hash-object
 * --stdin, optionally writing the object, and parses the trimmed stdout into a RevisionId. Output
 * and errors are collected in memory through HashObjectStreams. A nonzero exit raises
 * CommandFailedException carrying the stderr text.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HashObjectCommand extends GitPathOperation {
   public HashObjectCommand(@NotNull RepositoryFileMapper fileResolver, @NotNull GitExecutable executable) {
      super(fileResolver, executable);
   }

   public RevisionId hashObject(FilePath path, InputStream input, boolean noFilters, boolean write) throws ProcessCancelledException, CommandFailedException, ExecutableException {
      ArrayList arguments = new ArrayList();
      arguments.add("--stdin");
      // git refuses --path together with --no-filters, which needs no path.
      if(noFilters) {
         arguments.add("--no-filters");
      } else {
         arguments.add("--path");
         // The path is made relative to the repository with forward slashes, so "src\a.txt" on
         // Windows becomes "src/a.txt". git uses it to choose attributes and filters.
         arguments.add(this.toRelativePath(this.resolveFile(path)).replace(File.separatorChar, '/'));
      }

      if(write) {
         // -w stores the object in the object database instead of only computing its id.
         arguments.add("-w");
      }

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ByteArrayOutputStream err = new ByteArrayOutputStream();
      int exitCode = this.runGitCommand("hash-object", arguments, new HashObjectStreams(out, err, input), (CancelToken)null, (String)null, CommandStartListener.NO_OP);
      if(exitCode != 0) {
         throw new CommandFailedException("hash-object failed", new String(err.toByteArray()));
      } else {
         String hash = (new String(out.toByteArray())).trim();
         return Shas.parse(hash);
      }
   }
}
