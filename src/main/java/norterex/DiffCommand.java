/*
 * Answers change queries by running git diff, diff-index and status and reading their exit codes
 * or output. Path lists are filled by collector listeners that append to a list, which the method
 * then returns. Submodule filtering is added only on git 1.7.2 or newer.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

public class DiffCommand extends GitPathOperation {
   public DiffCommand(@NotNull RepositoryFileMapper mapper, @NotNull GitExecutable executable) {
      super(mapper, executable);
   }

   /**
    * Plain git diff compares the work tree with the index. --quiet and --exit-code make git print
    * nothing and exit 1 when they differ, so any non-zero code counts as having changes.
    */
   public boolean hasChanges(boolean ignoreSubmodules, boolean ignoreAllSubmodules) throws ProcessCancelledException, ExecutableException, ProcessException {
      List<String> args = new ArrayList<String>();
      if(ignoreSubmodules && CachedPathValue.isAtOrAfter(this.getGitVersion(), "1.7.2")) {
         if(ignoreAllSubmodules) {
            args.add("--ignore-submodules=all");
         } else {
            args.add("--ignore-submodules=dirty");
         }
      }

      args.add("--no-ext-diff");
      args.add("--quiet");
      args.add("--exit-code");
      int ret = this.runGit("diff", args, OutputListener.SILENT, null, CancelToken.NONE);
      return ret != 0;
   }

   /**
    * Compares the index with HEAD. The work-tree variant below compares files on disk with HEAD,
    * so staged changes also make it unclean.
    */
   public boolean isIndexClean(@NotNull ChangeScope scope) {
      return this.listModifiedPaths(true, scope).isEmpty();
   }

   public boolean isWorkTreeClean(@NotNull ChangeScope scope) {
      return this.listModifiedPaths(false, scope).isEmpty();
   }

   @NotNull
   public List listStatus(boolean ignoreSubmodules, boolean noUntracked, CancelToken token) throws ProcessCancelledException, ExecutableException, ProcessException {
      List<String> args = new ArrayList<String>();
      if(ignoreSubmodules) {
         args.add("--ignore-submodules=all");
      }

      if(noUntracked) {
         args.add("--untracked-files=no");
      }

      // --porcelain gives git's stable script format, which StatusPathCollector receives to fill
      // paths.
      args.add("--porcelain");
      List paths = new ArrayList();
      this.runFull("status", args, new StatusPathCollector(paths), null, token, null);
      return paths;
   }

   @SneakyThrows
   public List listModifiedPaths(boolean cached, @NotNull ChangeScope scope) {
      List<String> args = new ArrayList<String>();
      if(cached) {
         args.add("--cached");
      }

      // Each ChangeScope maps to one --ignore-submodules mode. An unknown or null scope throws,
      // but only on git 1.7.2 or newer, because older versions skip this block.
      if(CachedPathValue.isAtOrAfter(this.getGitVersion(), "1.7.2")) {
         if(scope == ChangeScope.NONE) {
            args.add("--ignore-submodules=none");
         } else if(scope == ChangeScope.DIRTY) {
            args.add("--ignore-submodules=dirty");
         } else {
            if(scope != ChangeScope.ALL) {
               throw new ConfigurationException(String.valueOf(scope));
            }

            args.add("--ignore-submodules=all");
         }
      }

      args.add("--name-only");
      args.add("HEAD");
      args.add("--");
      List paths = new ArrayList();
      this.runSimple("diff-index", args, new StdoutPathCollector(paths));
      // Only the first ten paths are logged: with 25 paths, the line shows the count, ten entries
      // and "...".
      log.debug(paths.size() + " modified paths: " + (paths.size() < 10?paths.toString():paths.subList(0, 10).toString() + "..."));
      return paths;
   }

   /**
    * With fromRev, the diff runs between two commits; without it, toRev is compared with the work
    * tree. Output is returned as raw bytes. On a non-zero exit, stderr decoded in the platform
    * charset becomes the exception detail.
    */
   public byte[] diffBytes(@NotNull RevisionId toRev, RevisionId fromRev) throws ProcessCancelledException, CommandFailedException, ExecutableException {
      List<String> args = new ArrayList<String>();
      if(fromRev != null) {
         args.add(fromRev.getSha());
      }

      args.add(toRev.getSha());
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ByteArrayOutputStream err = new ByteArrayOutputStream();
      int code = this.runGitCommand("diff", args, new BufferedProcessStreams(out, err), null, null, CommandStartListener.NO_OP);
      if(code != 0) {
         String text = new String(err.toByteArray());
         throw new CommandFailedException("diff failed", text);
      } else {
         return out.toByteArray();
      }
   }
}
