/*
 * Deferred step handed to the open-settings confirmation. When run, it registers a
 * RebaseOpenCallback for the stored commits and opener on the context's operation filter.
 */
package norterex;

import java.util.List;

final class RebaseOpenRunnable implements Runnable {
  final AppliedContext context;
  final List commits;
  final FileOpener target;

  RebaseOpenRunnable(AppliedContext context, List commits, FileOpener target) {

    this.context = context;
    this.commits = commits;
    this.target = target;
  }

  public void run() {
    context.getOperationFilter().register(new RebaseOpenCallback(commits, target));
  }
}
