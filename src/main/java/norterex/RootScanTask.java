/*
 * Callback run when a root's scan completes. It logs the root and each repository found, sorted by
 * path, with remotes and remote branches where a config exists. It then passes the root to the
 * scanner's updateRoots.
 */
package norterex;

import java.util.Iterator;

class RootScanTask implements Callback {

  final RepositoryRefresher root;
  final RepositoryScanner owner;

  RootScanTask(RepositoryScanner owner, RepositoryRefresher root) {
    this.owner = owner;
    this.root = root;
  }

  @Override
  public void run() {
    RepositoryScanner.log.debug("Root \'" + this.root.getDirectory() + "\' scanned.");
    Iterator iterator = CollectionSorter.sort(this.root.getRepositories(), new RootEntryComparator(this)).iterator();

    while(iterator.hasNext()) {
      Repository3 repository = (Repository3)iterator.next();
      RepositoryConfig2 config = repository.getConfig();
      // A repository without a config is logged with its context only.
      if(config == null) {
        RepositoryScanner.log.debug("  " + repository.getContext());
      } else {
        RepositoryScanner.log.debug("  " + repository.getContext() + ": " + config.getRemotes() + ", " + config.getRemoteBranches());
      }
    }

    // Called once per run, after all the logging.
    this.owner.updateRoots(this.root);
  }
}
