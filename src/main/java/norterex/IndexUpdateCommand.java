package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.lib.FileMode;
import org.jetbrains.annotations.NotNull;

public class IndexUpdateCommand extends GitPathOperation {

  public IndexUpdateCommand(@NotNull RepositoryFileMapper mapper, @NotNull GitExecutable git) {
    super(mapper, git);
  }

  /**
   * Updates the index for the given file, adding it where the index has no entry for it.
   *
   * @param file      the file path
   * @param mode      the  file's new mode &mdash; permissions and type
   * @param sha       the file's new SHA1
   * @param listener  the output listener
   */
  public void updateCacheInfo(FilePath file, FileMode mode, RevisionId sha, OutputListener listener) throws ProcessException {
    List parameters = new ArrayList(3);
    parameters.add("--add");
    // --cacheinfo expects its three values in the order mode, SHA, path.
    parameters.add("--cacheinfo");
    parameters.add(mode.toString());
    parameters.add(sha.getSha());
    // Index paths are relative to the repository root and always use '/', so on Windows
    // "src\a.txt" becomes "src/a.txt".
    parameters.add(toRelativePath(resolveFile(file)).replace(File.separatorChar, '/'));

    runSimple("update-index", parameters, listener);
  }

  /**
   * Causes the command to refresh the index.
   *
   * @param ignoreSubmodules  true to ignore submodules.
   */
  public void refresh(boolean ignoreSubmodules) throws ProcessCancelledException, ExecutableException {
    List parameters = new ArrayList();
    // Added before --refresh so that it is already in effect when the refresh runs.
    if (ignoreSubmodules) {
      parameters.add("--ignore-submodules");
    }
    parameters.add("--refresh");
    // Output goes to OutputListener.SILENT, so callers get only exceptions, never text.
    runGit("update-index", parameters, OutputListener.SILENT, null, null);
  }

  /**
   * Marks files as assume unchanged or not unchanged.
   *
   * @param files           the files to mark
   * @param assumeUnchanged if true the files are marked as assume unchanged, else as assume not unchanged
   * @param listener        the output listener
   */
  public void setAssumeUnchanged(List files, boolean assumeUnchanged,
                                 OutputListener listener)
  {
    // The same single flag goes into every batch, and each batch carries a share of the files.
    List parameters = Arrays.asList((assumeUnchanged ? "--assume-unchanged" : "--no-assume-unchanged"));
    runInBatches("update-index", toRepositoryFiles(files), parameters, listener, Flags.DEFAULT);
  }

  /**
   * Marks files as skip worktree or not skip worktree.
   *
   * @param files        the files to mark
   * @param skipWorktree if true the files are marked as skip worktree, else as not skip worktree
   * @param listener     the output listener
   */
  public void setSkipWorktree(List files, boolean skipWorktree, OutputListener listener) {
    // Like setAssumeUnchanged, this sends one flag for all files, split into batches.
    List parameters = Arrays.asList((skipWorktree ? "--skip-worktree" : "--no-skip-worktree"));
    runInBatches("update-index", toRepositoryFiles(files), parameters, listener, Flags.DEFAULT);
  }

}
