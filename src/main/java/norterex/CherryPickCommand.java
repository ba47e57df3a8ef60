/*
 * Cherry-picks one commit by its SHA, turning the caller's options into git cherry-pick flags and
 * running a single process.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CherryPickCommand extends GitPathOperation {
   public CherryPickCommand(@NotNull RepositoryFileMapper mapper, @NotNull GitExecutable executable) {
      super(mapper, executable);
   }

   public void cherryPick(RevisionId commitId, Integer mainline, boolean autocommit, boolean allowEmpty, boolean annotated, @NotNull OutputListener out) throws ProcessException {
      List<String> args = new ArrayList<String>();
      if(!autocommit) {
         args.add("--no-commit");
      }

      // Git versions before 1.7.11 never get --allow-empty, so there an empty pick is not enabled.
      if(allowEmpty && CachedPathValue.isAtOrAfter(this.getGitVersion(), "1.7.11")) {
         args.add("--allow-empty");
      }

      // --mainline gives the parent number to diff against when the picked commit is a merge.
      if(mainline != null) {
         args.add("--mainline");
         args.add(String.valueOf(mainline.intValue()));
      }

      if(annotated) {
         args.add("-x");
      }

      args.add(commitId.getSha());
      this.runSimple("cherry-pick", args, out);
   }

}
