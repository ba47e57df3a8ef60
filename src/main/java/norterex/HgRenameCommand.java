/*
 * Runs Mercurial rename on one file; both repository paths are turned into absolute file names
 * through the inherited file mapper, and the source argument always comes before the target.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class HgRenameCommand extends FileListOperation
{
  public HgRenameCommand(RepositoryFileMapper fileMapper, CommandExecutor2 executor, File directory)
  {
    super(fileMapper, executor, directory);
  }

  /**
   * Uses absolute paths resolved through the file mapper, and cannot be cancelled.
   */
  public void renameFile(FilePath source, FilePath target, @NotNull OutputListener listener) throws ProcessException {
    List args = new ArrayList();
    args.add(resolveFile(source).getAbsolutePath());
    args.add(resolveFile(target).getAbsolutePath());
    run("rename", args, listener, CancelToken.NONE);
  }
}
