/*
 * Edits the .gitsvnextmodules file in the work tree through JGit's FileBasedConfig, one submodule
 * section per record. update finds the record whose path equals the given path and rewrites its
 * url; add writes a new record keyed by the path. Both obtain the URL by opening the checkout as a
 * repository of its own and requiring exactly one SVN remote. I/O errors, config parse errors and
 * NorteRexException are all rethrown as ProcessException, and a bare repository is rejected before
 * the file is touched.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.jetbrains.annotations.NotNull;

/**
 * The SVN submodule records of a repository's .gitsvnextmodules file. A record whose checkout has
 * been switched to another SVN URL is rewritten to that URL, so that committing the file makes the
 * switch part of the parent.
 */
public final class SubmoduleConfig {
  static final String MODULES_FILE = ".gitsvnextmodules";
  private static final String SECTION = "submodule";

  @NotNull
  private final EolConverter repository;

  public SubmoduleConfig(@NotNull EolConverter repository) {
    this.repository = repository;
  }

  /**
   * Records the URL of the single SVN remote of the submodule checked out at the path.
   */
  public void update(@NotNull FilePath path, @NotNull OutputListener out) throws ProcessException {
    final File workTree = repository.getWorkTreeDir();
    if (workTree == null) {
      throw new ProcessException("Can't reconfigure SVN submodule '" + path + "' in a bare repository.");
    }
    try {
      final FileBasedConfig modules = new FileBasedConfig(new File(workTree, MODULES_FILE), repository.getFileSystemChecker().getFs());
      modules.load();
      for (String name : modules.getSubsections(SECTION)) {
        final String recordPath = modules.getString(SECTION, name, "path");
        // Records without a path are skipped; paths are compared as FilePath values, not as raw
        // strings.
        if (recordPath == null || !FilePath.of(recordPath).equals(path)) {
          continue;
        }
        final DirectoryPath url = getRemoteUrl(new File(workTree, recordPath));
        modules.setString(SECTION, name, "url", url.getText());
        // The file is saved only after a change, and only the first matching record is changed,
        // because the method returns right after.
        modules.save();
        out.onStdout("SVN submodule '" + name + "' now points to " + url.getText());
        return;
      }
      // Reached when no record matches, including when the file holds no submodule sections at
      // all.
      throw new ProcessException("No SVN submodule is registered at '" + path + "'.");
    } catch (IOException | ConfigInvalidException | NorteRexException e) {
      throw new ProcessException(e);
    }
  }

  /**
   * Registers the SVN checkout at the path, which lies in the parent directory, with a new record
   * named after the path that holds the path and the URL of the checkout's single SVN remote.
   */
  public void add(@NotNull FilePath parent, @NotNull FilePath path, @NotNull OutputListener out) throws ProcessException {
    final File workTree = repository.getWorkTreeDir();
    if (workTree == null) {
      throw new ProcessException("Can't add SVN submodule '" + path + "' to a bare repository.");
    }
    try {
      final FileBasedConfig modules = new FileBasedConfig(new File(workTree, MODULES_FILE), repository.getFileSystemChecker().getFs());
      modules.load();
      final DirectoryPath url = getRemoteUrl(new File(workTree, path.getPath()));
      // The subsection name and the path value are both the path text; setString overwrites the
      // values of an existing record with that name.
      modules.setString(SECTION, path.getPath(), "path", path.getPath());
      modules.setString(SECTION, path.getPath(), "url", url.getText());
      modules.save();
      out.onStdout("SVN submodule '" + path.getName() + "' added in '" + parent + "', pointing to " + url.getText());
    } catch (IOException | ConfigInvalidException | NorteRexException e) {
      throw new ProcessException(e);
    }
  }

  @NotNull
  private DirectoryPath getRemoteUrl(@NotNull File subRoot) throws NorteRexException, ProcessException {
    // The submodule repository is closed in the finally block even when reading its remotes fails.
    final EolConverter sub = EolConverter.open(subRoot, null, repository.getFileSystemChecker());
    try {
      final List<SvnRemoteConfig> remotes = sub.getConfig().getEntries();
      // Zero remotes and several remotes are both rejected, since either way no single URL can be
      // chosen.
      if (remotes.size() != 1) {
        throw new ProcessException("Can't determine the SVN URL of the submodule at " + subRoot + ".");
      }
      return remotes.get(0).getUrl();
    } finally {
      sub.close();
    }
  }
}
