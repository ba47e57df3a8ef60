/*
 * Forwards notifications to the owning scanner's problem reporter and also records each published
 * one in the scanner's repository index under this listener's admin directory; removals go only to
 * the reporter.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

class AdminDirListener implements MessageHost {
  final File adminDir;
  final RepositoryScanner owner;

  AdminDirListener(RepositoryScanner owner, File adminDir) {
    this.owner = owner;
    this.adminDir = adminDir;
  }

  @Override
  public void publish(@NotNull Notification message) {
    this.owner.problemReporter.publish(message);
    synchronized (this) {
      this.owner.repositoryIndex.put(this.adminDir, message);
    }
  }

  @Override
  public void remove(@NotNull Notification message, boolean tab) {
    this.owner.problemReporter.remove(message, tab);
  }
}
