/*
 * Status callback for the change scanner: each working-directory status under the scanner's
 * repository path goes to its collector, and repository-level statuses are ignored.
 */
package norterex;

class ScanListener implements StatusListener {
  final RepositoryFileMapper context;
  final AbstractChangeScanner scanner;

  ScanListener(AbstractChangeScanner scanner, RepositoryFileMapper source) {

    this.scanner = scanner;
    this.context = source;
  }

  public void onWorkingStatus(RepositoryStatus2 status) {
    if(!scanner.repository.getPath().contains(status.getRoot())) {
      return;
    }
    this.scanner.collector.addEntry(status, this.context);
  }

  public void onRepositoryStatus(RepositoryPathStatus status) {
  }
}
