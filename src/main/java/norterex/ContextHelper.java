/*
 * Bundles the session finder, workspace actions and scan scheduler handed to it, and exposes two
 * of them to a Mercurial page. getRepositoryInfo returns the finder itself. getTreeModel reaches
 * through the workspace's app context and remote model on every call, so the filter is never
 * cached here.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the parts of a Mercurial repository page share: the session factory that opens the
 * repository, the application's services and the page's refresh scheduler.
 */
public final class ContextHelper {
  @NotNull
  private final RevisionFinder sessions;
  @NotNull
  private final WorkspaceActions workspace;
  @NotNull
  private final ScanScheduler scheduler;

  public ContextHelper(@NotNull RevisionFinder sessions, @NotNull WorkspaceActions workspace, @NotNull ScanScheduler scheduler) {
    this.sessions = sessions;
    this.workspace = workspace;
    this.scheduler = scheduler;
  }

  /**
   * Opens the sessions on the page's repositories, from which the changes tree reads revisions.
   */
  @NotNull
  public HgSessionFactory getRepositoryInfo() {
    // The finder is returned as is, typed as HgSessionFactory, which RevisionFinder must therefore
    // implement.
    return sessions;
  }

  /**
   * The file filter of the Mercurial view, which decides the files the page's tree shows.
   */
  @NotNull
  public ViewSettings getTreeModel() {
    return workspace.getAppContext().getRemoteModel().getHgViewFileFilter();
  }
}
