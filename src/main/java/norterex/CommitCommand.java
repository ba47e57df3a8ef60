/*
 * Creates commits through git commit, passing messages in temporary files rather than as
 * command-line text. writeMessageFile writes each message in the encoding fixed by the static
 * initializer; the file is passed with --file and deleted in a finally block after git returns.
 * commitInBatches splits a large path list into chunks and commits them one after another into a
 * single commit. The other methods each run one process: a full, path-limited, author-only or
 * reuse-message commit.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;
import org.eclipse.jgit.util.GitDateFormatter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitCommand extends GitPathOperation {
   /**
    * Charset for every message file, including those TagCommand creates through writeMessageFile.
    */
   private static final String encoding;
   @NotNull
   private final File directory;

   /**
    * Creates a file with the prefix commit in dir, writes the message (null gives an empty file)
    * and returns it. The caller owns the file and must delete it. Any IOException, including one
    * raised while writing, is rethrown as ProcessException.
    */
   public static File writeMessageFile(String msg, @NotNull File dir) throws ProcessException {
      try {
         File file = File.createTempFile("commit", null, dir);
         Writer out = new OutputStreamWriter(new FileOutputStream(file), encoding);
         Throwable throwable = null;

         try {
            out.write(msg != null?msg:"");
         } catch (Throwable throwable2) {
            throwable = throwable2;
            throw throwable2;
         } finally {
            if(out != null) {
               // When writing failed, an error from close is attached as suppressed, so the write
               // error stays the one thrown.
               if(throwable != null) {
                  try {
                     out.close();
                  } catch (Throwable throwable3) {
                     throwable.addSuppressed(throwable3);
                  }
               } else {
                  out.close();
               }
            }

         }

         return file;
      } catch (IOException e) {
         throw new ProcessException("Could not create temporary file in the directory \'" + dir + "\'.", e);
      }
   }

   public CommitCommand(@NotNull RepositoryFileMapper mapper, @NotNull GitExecutable executable, @NotNull File directory) {
      super(mapper, executable);
      this.directory = directory;
   }

   /**
    * All chunks share these base arguments: -o limits each commit to the listed paths, and --
    * keeps paths from being read as options. The message file is written once and deleted in the
    * finally block after the last chunk or the first failure.
    */
   public void commitInBatches(List paths, String message, boolean amend, boolean signOff, @NotNull OutputListener out, Flags flags) throws ProcessException {
      List<String> args = new ArrayList<String>();
      // An empty path list adds --allow-empty, so a commit with no changes is not refused.
      if(paths.isEmpty()) {
         args.add("--allow-empty");
      }

      if(amend) {
         args.add("--amend");
      }

      if(signOff) {
         args.add("--signoff");
      }

      File msgFile = writeMessageFile(message, this.directory);
      args.add("--file=" + msgFile.getAbsolutePath());
      args.add("-o");
      args.add("--");
      List repoPaths = this.toRepositoryFiles(paths);

      try {
         // committed is incremented in the loop's update clause only after runSimple returns, so
         // it counts only chunks git completed. If the second of three chunks fails, it stays at 1
         // and the partial-commit message is raised.
         int committed = 0;
         try {
            boolean amended = false;

            List chunk;
            ArrayList chunkArgs;
            // every chunk after the first one amends the commit created for the previous chunks
            for(Iterator chunks = new ProgressIterator(this.splitIntoChunks(repoPaths), flags); chunks.hasNext(); this.runSimple("commit", chunkArgs, out), committed++) {
               chunk = (List)chunks.next();
               chunkArgs = new ArrayList();
               // --amend is not added twice: when amend is set, args already holds it. Example
               // with amend false and three chunks: the first call is a plain commit, and the
               // second and third add --amend.
               if(amended && !amend) {
                  chunkArgs.add("--amend");
               }

               chunkArgs.addAll(args);
               chunkArgs.addAll(this.toRelativePaths(chunk));
               amended = true;
            }
         } catch (ProcessException e) {
            // The partial-commit message is raised only when at least one chunk was committed.
            if(committed > 0) {
               throw new ProcessException("One of multiple commits has failed, so only a part of all selected files have been committed. You may undo the commit or fix the problem and continue to commit the remaining files with having \'amend\' option set.", e);
            }

            throw e;
         }
      } finally {
         try {
            // An IOException while deleting becomes a ProcessException, which replaces any
            // exception already leaving the try block.
            FileUtil.deleteFile(msgFile);
         } catch (IOException e) {
            throw new ProcessException(e);
         }

      }

   }

   /**
    * Commits whatever is staged in a single process, with optional flags, an author override and a
    * message file.
    */
   @SneakyThrows
   public void commit(String message, boolean amend, boolean enforceSimpleCommit, boolean allowEmpty, boolean signOff, @Nullable PersonInfo authorInfo, @NotNull OutputListener out, Flags flags) {
      // Deleting MERGE_HEAD makes git record an ordinary commit instead of concluding a merge. If
      // the file cannot be deleted, the error is written to out and git is not started.
      if(enforceSimpleCommit) {
         File adminDir = LocalRepository2.resolveAdminDir(this.getRepository().getFile());
         File mergeHeadFile = new File(adminDir, "MERGE_HEAD");
         if(mergeHeadFile.isFile()) {
            if(!mergeHeadFile.delete()) {
               out.onStderr("Could not delete file " + mergeHeadFile.getAbsolutePath() + ".");
               throw new ProcessException("Could not enforce simple (not merge) commit.");
            }
         } else {
            log.debug("enforceSimpleCommit, but " + mergeHeadFile + " not found.");
         }
      }

      List<String> args = new ArrayList<String>();
      if(amend) {
         args.add("--amend");
      }

      if(allowEmpty) {
         args.add("--allow-empty");
      }

      if(signOff) {
         args.add("--signoff");
      }

      // The author is passed as name, email in angle brackets and a trailing space, wrapped in
      // single quotes. --date carries the time from PersonInfo.toPersonIdent in git's raw format
      // of epoch seconds and zone offset.
      if(authorInfo != null) {
         StringBuilder author = new StringBuilder();
         author.append(authorInfo.getName());
         author.append(" <");
         author.append(authorInfo.getEmail());
         author.append("> ");
         args.add("--author=\'" + author.toString() + "\'");
         String datePart = new GitDateFormatter(GitDateFormatter.Format.RAW).formatDate(authorInfo.toPersonIdent());
         args.add("--date=\'" + datePart + "\'");
      }

      File msgFile;
      // A null message adds no --file, so no temporary file is created or deleted.
      if(message != null) {
         msgFile = writeMessageFile(message, this.directory);
         args.add("--file=" + msgFile.getAbsolutePath());
      } else {
         msgFile = null;
      }

      try {
         this.runSimple("commit", args, out);
         // Progress is marked complete only after git has succeeded.
         flags.setProgress(1L, 1L);
      } finally {
         try {
            if(msgFile != null) {
               FileUtil.deleteFile(msgFile);
            }
         } catch (IOException e) {
            throw new ProcessException(e);
         }

      }

   }

   /**
    * Commits only the given paths (FilePaths relative to the repository root, the root itself as
    * "."), taking the message from a temporary file like the full commit.
    */
   @SneakyThrows
   public void commit(List paths, String message, boolean amend, boolean signOff, @NotNull OutputListener out, Flags flags) {
      List<String> args = new ArrayList<String>();
      if(amend) {
         args.add("--amend");
      }

      if(signOff) {
         args.add("--signoff");
      }

      File msgFile = message != null ? writeMessageFile(message, this.directory) : null;
      if(msgFile != null) {
         args.add("--file=" + msgFile.getAbsolutePath());
      }

      args.add("--");
      for(Iterator it = paths.iterator(); it.hasNext();) {
         String path = ((FilePath) it.next()).getPath();
         args.add(path.isEmpty() ? "." : path);
      }

      try {
         this.runSimple("commit", args, out);
         flags.setProgress(1L, 1L);
      } finally {
         try {
            if(msgFile != null) {
               FileUtil.deleteFile(msgFile);
            }
         } catch (IOException e) {
            throw new ProcessException(e);
         }
      }
   }

   public void amendAuthor(@NotNull String name, @NotNull String email, @NotNull OutputListener out, Flags flags) throws ProcessException {
      List<String> args = new ArrayList<String>();
      args.add("--amend");
      // --allow-empty lets the amend succeed when the rewritten commit has no changes against its
      // parent.
      args.add("--allow-empty");
      args.add("--author=\'" + name + " <" + email + ">\'");
      this.runSimple("commit", args, out);
      flags.setProgress(1L, 1L);
   }

   /**
    * -C reuses the message and authorship of the given commit; --no-verify skips the pre-commit
    * and commit-msg hooks.
    */
   public void commitReuseMessage(@NotNull RevisionId commit, boolean noVerify, @NotNull OutputListener out) throws ProcessException {
      List<String> args = new ArrayList<String>();
      if(noVerify) {
         args.add("--no-verify");
      }

      args.add("-C");
      args.add(commit.getSha());
      this.runSimple("commit", args, out);
   }

   static {
      // The system encoding is used only when the config flag is on and
      // ConfigReader.SYSTEM_ENCODING is non-null; otherwise UTF-8.
      String name = null;
      if(ConfigReader.getBoolean("commit.message.useSystemEncoding", false)) {
         name = ConfigReader.SYSTEM_ENCODING;
      }

      if(name == null) {
         name = "UTF-8";
      }

      encoding = name;
   }
}
