/*
 * Removes files with hg remove --verbose. The files are resolved through the file mapper and
 * passed in a list file by runWithListFile.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class RemoveCommand extends FileListOperation
{
  public RemoveCommand(RepositoryFileMapper fileMapper, CommandExecutor2 executor, File directory)
  {
    super(fileMapper, executor, directory);
  }

  public void removeFiles(@NotNull List files, boolean keepFiles, @NotNull OutputListener listener, @NotNull Flags flags)
    throws ProcessException
  {
    // An empty file list is rejected before any command runs.
    Preconditions.check(files.size() > 0);

    List args = new ArrayList();
    args.add("--verbose");
    if (!keepFiles) {
      args.add("--after");
      args.add("--force");
    }

    runWithListFile("remove", resolveFiles(files), args, listener, flags, 1);
  }
}
