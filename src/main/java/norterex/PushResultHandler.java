/*
 * Parses the output of a git push into per-ref results while relaying progress, and also serves as
 * the failure exception. As an OutputListener it forwards every line to a GitStderrHandler that
 * buffers messages and tracks progress. Stdout lines are sorted, under the object lock, into a
 * status map, a set of "!" refs and unknown lines. After the process exits, finishPush decides
 * success from the exit code, replays the buffered messages and either returns this or throws.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class PushResultHandler extends CommandFailedException implements OutputListener, PushResult2 {
   private final Map statusByRef = new HashMap();
   private final Set deletedRefs = new HashSet();
   private final List unknownLines = new ArrayList();
   private final MessageBuffer messageBuffer = new MessageBuffer();
   private final GitStderrHandler progressHandler;
   private boolean sawRefUpdate;
   private boolean failed;

   public PushResultHandler(Flags flags) {
      super("Push failed.", "");
      this.progressHandler = new GitStderrHandler(this.messageBuffer, createProgressTracker(flags));
   }

   @Override
   public void onStart(File directory, @NotNull List arguments) {
      this.progressHandler.onStart(directory, arguments);
   }

   @Override
   public void onStdout(@NotNull String line) {
      this.progressHandler.onStdout(line);
      synchronized(this) {
         // Header lines starting with "To" or "Done" carry no ref result.
         if(line.startsWith("To") || line.startsWith("Done")) {
            return;
         }

         // porcelain output: flag, ref spec and summary separated by tabs
         List parts = Strings.split(line, "\t", false);
         // A line with anything other than three tab-separated fields is kept as unknown.
         if(parts.size() != 3) {
            this.unknownLines.add(line);
            return;
         }

         String flag = (String)parts.get(0);
         String spec = (String)parts.get(1);

         CgRefSpec refSpec;
         try {
            refSpec = CgRefSpec.parse(spec);
         } catch (ProcessException ex) {
            this.unknownLines.add(line);
            return;
         }

         // Set for any line whose refspec parses, whatever its flag, so exit code 1 can still
         // count as success.
         this.sawRefUpdate = true;
         TextPair sourceRef = refSpec.getSourceRef();
         // Without a source ref, a "!" flag still marks the push as failed, but the line itself
         // goes to the unknown lines.
         if(sourceRef == null) {
            if(flag.equals("!")) {
               this.failed = true;
            }

            this.unknownLines.add(line);
            return;
         }

         // A " " flag stores the summary under the source ref, "!" adds the ref to deletedRefs,
         // "=" is dropped, and any other flag is kept as unknown.
         if(flag.equals(" ")) {
            this.statusByRef.put(sourceRef, parts.get(2));
         } else if(flag.equals("!")) {
            this.deletedRefs.add(sourceRef);
         } else if(!flag.equals("=")) {
            this.unknownLines.add(line);
         }
      }
   }

   @Override
   public void onStderr(@NotNull String line) {
      this.progressHandler.onStderr(line);
      // Progress lines on stderr are not kept; all other stderr lines join the unknown lines.
      if(!this.progressHandler.isProgressLine(line)) {
         synchronized(this) {
            this.unknownLines.add(line);
         }
      }

   }

   @Override
   public void finish() {
      this.progressHandler.finish();
   }

   /**
    * The getters return copies, so callers never see later updates.
    */
   @Override
   public synchronized Map getProperties() {
      return new HashMap(this.statusByRef);
   }

   @Override
   public synchronized Set getKeys() {
      return new HashSet(this.deletedRefs);
   }

   @Override
   public synchronized List getEntries() {
      return new ArrayList(this.unknownLines);
   }

   @Override
   public String getErrorOutput() {
      return this.progressHandler.getOutputText();
   }

   /**
    * On success only the file messages are replayed. On failure all buffered messages are replayed
    * before the exception is thrown, so exit 1 with no parsed ref line throws.
    */
   public PushResultHandler finishPush(int exitCode, OutputListener listener) throws CommandFailedException {
      // exit code 1 still counts as success when at least one ref was reported
      if(exitCode == 0 || exitCode == 1 && this.sawRefUpdate) {
         this.messageBuffer.replayFiles(listener);
         return this;
      } else {
         this.messageBuffer.replayTo(listener);
         throw this.progressHandler.newFailure("push", exitCode);
      }
   }

   public synchronized boolean hasFailure() {
      return this.failed;
   }

   private static ProgressTracker createProgressTracker(Flags flags) {
      return new ProgressTracker(flags, "Counting objects: ", "Compressing objects: ", "Writing objects: ");
   }
}
