/*
 * Computes the path of a work tree's git-svn metadata from the work tree's root folder.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Where a Git work tree keeps its metadata: the repository folder ".git" and, within it, the
 * "svn" folder that git-svn keeps for a work tree cloned from Subversion.
 */
public final class WorkTreeLayout {

  @NotNull
  private final File workTree;

  private WorkTreeLayout(@NotNull File workTree) {
    this.workTree = workTree;
  }

  @NotNull
  public static WorkTreeLayout forWorkTree(@NotNull File workTree) {
    return new WorkTreeLayout(workTree);
  }

  /**
   * The git-svn metadata folder; it exists only where the work tree was cloned from Subversion.
   */
  @NotNull
  public File getMetaDir() {
    // Builds the path only and touches no disk: for the work tree /work/p it gives
    // /work/p/.git/svn, whether or not that folder exists.
    return new File(new File(workTree, ".git"), "svn");
  }
}
