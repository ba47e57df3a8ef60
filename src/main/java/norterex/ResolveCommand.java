/*
 * Marks files as resolved with hg resolve --verbose --mark. The files are resolved through the
 * file mapper and passed in a list file; unlike RemoveCommand, an empty list is not rejected here.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class ResolveCommand extends FileListOperation
{
  public ResolveCommand(RepositoryFileMapper fileMapper, CommandExecutor2 executor, File directory)
  {
    super(fileMapper, executor, directory);
  }

  public void markResolved(@NotNull List files, @NotNull OutputListener listener, @NotNull Flags flags)
    throws ProcessException
  {
    List args = new ArrayList();
    args.add("--verbose");
    args.add("--mark");
    runWithListFile("resolve", resolveFiles(files), args, listener, flags, 1);
  }
}
