/*
 * Creates or replaces a tag with git tag, optionally annotated with a message written to a
 * temporary file by CommitCommand.writeMessageFile.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TagCommand extends GitOperation {
   @NotNull
   private final File messageDirectory;

   public TagCommand(@NotNull File directory, @NotNull GitExecutable executable, @NotNull File messageDirectory) {
      super(directory, executable);
      this.messageDirectory = messageDirectory;
   }

   /**
    * -F makes an annotated tag from the message file, and -f replaces an existing tag of the same
    * name. Without a commit, git tags HEAD. The message file is deleted in finally whether or not
    * git succeeds.
    */
   public void createTag(@NotNull String name, TextPair commit, boolean force, String message, @NotNull OutputListener out) throws ProcessException {
      File file = null;
      if(message != null) {
         file = CommitCommand.writeMessageFile(message, this.messageDirectory);
      }

      List<String> args = new ArrayList<String>();
      if(force) {
         args.add("-f");
      }

      if(file != null) {
         args.add("-F");
         args.add(file.getAbsolutePath());
      }

      args.add(name);
      if(commit != null) {
         args.add(commit.getFirst());
      }

      try {
         this.runSimple("tag", args, out);
      } finally {
         if(file != null) {
            file.delete();
         }

      }

   }
}
