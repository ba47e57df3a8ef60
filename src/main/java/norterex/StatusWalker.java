/*
 * Configured through setters before run, which walks from the workspace root with the root path as
 * prefix. For each repository, walk reads the modules file with that repository's file system and
 * resolves the base URL for relative records. It then reports a sync state for each record,
 * opening and closing the submodule around the report and the nested walk. Every level reports
 * progress to the same monitor, so a nested walk reports its own counts between its parent's.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks the SVN submodules that a repository's .gitsvnextmodules file registers and reports to the
 * listener how each checkout stands against its record, together with the record's URL resolved
 * against the parent's SVN remote; with recursion on, the submodules of initialized submodules too.
 */
public final class StatusWalker {
  private static final String MODULES_FILE = ".gitsvnextmodules";
  private static final String SECTION = "submodule";

  @NotNull
  private final EolConverter workspace;
  private boolean recursive;
  @Nullable
  private String url;
  @NotNull
  private SubmoduleCallback listener = SubmoduleCallback.NO_OP;

  public StatusWalker(@NotNull EolConverter workspace) {
    this.workspace = workspace;
  }

  /**
   * The SVN URL that the top-level records resolve against, in place of the repository's own
   * single SVN remote.
   */
  public void setUrl(@Nullable String url) {
    this.url = url;
  }

  public void setRecursive(boolean recursive) {
    this.recursive = recursive;
  }

  public void setListener(@NotNull SubmoduleCallback listener) {
    this.listener = listener;
  }

  public void run(@NotNull ProgressMonitor2 monitor) throws NorteRexException {
    walk(workspace, FilePath.ROOT, monitor);
  }

  private void walk(@NotNull EolConverter parent, @NotNull FilePath prefix, @NotNull ProgressMonitor2 monitor) throws NorteRexException {
    final File workTree = parent.getWorkTreeDir();
    // A bare repository has no checkouts to walk.
    if (workTree == null) {
      return;
    }
    final File modulesFile = new File(workTree, MODULES_FILE);
    // Without the modules file there is nothing to report, not even progress.
    if (!modulesFile.isFile()) {
      return;
    }
    final FileBasedConfig modules = new FileBasedConfig(modulesFile, parent.getFileSystemChecker().getFs());
    try {
      modules.load();
    } catch (IOException | ConfigInvalidException e) {
      throw NorteRexException.wrap(e);
    }

    final List<String> names = new ArrayList<String>(modules.getSubsections(SECTION));
    // The URL override applies only at the top level; nested walks always use the submodule's own
    // single remote. An override without "://" resolves against nothing and leaves the base null.
    final DirectoryPath parentUrl = parent == workspace && url != null ? resolveUrl(null, url) : getRemoteUrl(parent);
    for (int i = 0; i < names.size(); i++) {
      // Skipped records still count toward progress, and the loop is followed by a final report of
      // n of n.
      monitor.reportProgress(i, names.size());
      final String name = names.get(i);
      final String path = modules.getString(SECTION, name, "path");
      final String url = modules.getString(SECTION, name, "url");
      // A record that lacks a path or a URL is skipped without a report.
      if (path == null || url == null) {
        continue;
      }
      final String ignore = modules.getString(SECTION, name, "ignore");
      final SvnSubmoduleEntry submodule = SvnSubmoduleEntry.read(modules, SECTION, name, FilePath.of(prefix, path), url);
      final DirectoryPath remoteUrl = resolveUrl(parentUrl, url);
      final File subRoot = new File(workTree, path);
      // Only the value "all" marks the submodule as ignored; any other value, or none, leaves it
      // not ignored.
      final boolean ignored = "all".equals(ignore);

      // exists accepts a .git file as well as a directory; with neither, the checkout counts as
      // not initialized and is never opened.
      if (!new File(subRoot, Constants.DOT_GIT).exists()) {
        listener.onSubmodule(new SyncResult(SyncState.NOT_INITIALIZED, ignored), submodule, remoteUrl);
        continue;
      }
      // The submodule shares the parent's file system checker. The finally block closes it even
      // when the listener or a nested walk throws.
      final EolConverter sub = EolConverter.open(subRoot, null, parent.getFileSystemChecker());
      try {
        listener.onSubmodule(new SyncResult(getState(sub, remoteUrl), ignored), submodule, remoteUrl);
        if (recursive) {
          walk(sub, submodule.getPath(), monitor);
        }
      } finally {
        sub.close();
      }
    }
    monitor.reportProgress(names.size(), names.size());
  }

  /**
   * NO_HEAD for a checkout without a commit; otherwise the checkout's single SVN remote decides:
   * the recorded URL is OK, the same path on a relocated server is a URL mismatch, another path
   * is a switched checkout. Without a resolvable URL or a single remote the state is unknown.
   */
  @NotNull
  private static SyncState getState(@NotNull EolConverter sub, @Nullable DirectoryPath remoteUrl) {
    try {
      if (sub.getRepository().resolve(Constants.HEAD) == null) {
        return SyncState.NO_HEAD;
      }
    } catch (IOException e) {
      // A failure to read HEAD gives UNKNOWN instead of stopping the walk.
      return SyncState.UNKNOWN;
    }
    final List<SvnRemoteConfig> remotes = sub.getConfig().getEntries();
    if (remoteUrl == null || remotes.size() != 1) {
      return SyncState.UNKNOWN;
    }
    final SvnRemoteConfig remote = remotes.get(0);
    if (remoteUrl.equals(remote.getUrl())) {
      return SyncState.OK;
    }
    return DirectoryPath.matchRemote(remote.getUrl(), remoteUrl, remote.getName()) != null ? SyncState.URL_MISMATCH : SyncState.SWITCHED;
  }

  /**
   * The URL of the repository's single SVN remote, against which relative submodule URLs resolve.
   */
  @Nullable
  private static DirectoryPath getRemoteUrl(@NotNull EolConverter repository) {
    final List<SvnRemoteConfig> remotes = repository.getConfig().getEntries();
    return remotes.size() == 1 ? remotes.get(0).getUrl() : null;
  }

  @Nullable
  private static DirectoryPath resolveUrl(@Nullable DirectoryPath parentUrl, @NotNull String url) {
    try {
      // A URL containing "://" is taken as absolute and ignores the parent. Any other URL needs a
      // parent URL, or the result is null. A parse failure also gives null, which getState turns
      // into UNKNOWN.
      if (url.contains("://")) {
        return DirectoryPath.parse(url);
      }
      return parentUrl == null ? null : parentUrl.resolve(url);
    } catch (ConfigFormatException e) {
      return null;
    }
  }
}
