/*
 * Reverts a list of repository files by handing them to Mercurial revert through a list file
 * rather than on the command line, always with verbose output and no backup copies.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HgRevertCommand extends FileListOperation
{
  public HgRevertCommand(RepositoryFileMapper fileMapper, CommandExecutor2 executor, File directory)
  {
    super(fileMapper, executor, directory);
  }

  public void revertFiles(@NotNull List files, @Nullable Integer revision, @NotNull OutputListener listener, @NotNull Flags flags)
    throws ProcessException
  {
    List args = new ArrayList();
    args.add("--verbose");
    // --no-backup means no backup copies are left beside reverted files.
    args.add("--no-backup");
    // A null revision leaves out --rev.
    if (revision != null) {
      args.add("--rev");
      args.add(String.valueOf(revision));
    }
    // The files are mapped to local paths first; unlike most commands here, no cancel token is
    // passed.
    runWithListFile("revert", resolveFiles(files), args, listener, flags, 1);
  }
}
