/*
 * Per-repository session that parses object names through CommitSummary, with the metadata format
 * only when the work tree's metadata directory exists. For non-bare repositories it owns an
 * end-of-line converter, which reset closes.
 */
package norterex;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.Nullable;

class RepoSession implements ResourceLocator {

  @Nullable
  private final MetadataFormat attributesCache;

  @Nullable
  private final EolConverter treeWatcher;

  public RepoSession(Repository repo, RepoConfig config) throws ProcessException {
    attributesCache = WorkTreeLayout.forWorkTree(repo.getDirectory().getParentFile()).getMetaDir().isDirectory() ? MetadataFormat.INSTANCE : null;
    try {
      // Any failure while creating the converter is rethrown as a ProcessException.
      treeWatcher = repo.isBare() ? null : EolConverter.create(repo, SvnSettings.DEFAULT, new SvnFileSystem(config));
    }
    catch (Exception e) {
      throw new ProcessException(e);
    }
  }

  @Override
  public Pair find(String objectName) {
    return CommitSummary.splitMessage(objectName, attributesCache);
  }

  @Override
  public void reset() {
    if (treeWatcher != null) {
      treeWatcher.close();
    }
  }
}
