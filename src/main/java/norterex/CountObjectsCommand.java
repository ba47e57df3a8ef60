/*
 * Runs git count-objects -v and returns the statistics gathered by a CountObjectsParser. The
 * parser is built around the caller's listener and receives git's output in its place.
 */
package norterex;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class CountObjectsCommand extends GitPathOperation {
   public CountObjectsCommand(@NotNull RepositoryFileMapper mapper, @NotNull GitExecutable executable) {
      super(mapper, executable);
   }

   public ObjectCounts countObjects(@NotNull OutputListener out) throws ProcessException {
      CountObjectsParser results = new CountObjectsParser(out);
      this.runSimple("count-objects", Arrays.asList(new String[]{"-v"}), results);
      return results.getStats();
   }
}
