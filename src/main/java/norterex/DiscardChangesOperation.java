/*
 * Reverts one group of files within a single session. The session's parent count is passed to the
 * revert. The group is then reported as discarded to the result listener.
 */
package norterex;

import java.util.Collection;
import java.util.List;

final class DiscardChangesOperation extends RevisionGroupRunner {
  public DiscardChangesOperation(Collection collection) {
    super(collection);
  }

  @Override
  protected void runGroup(List namedJobs, HgSession session, OperationReporter owner, ResultReporter listener, Flags flags, CancelToken signal) throws ProcessException {
    log.debug("Discard " + namedJobs);
    OutputListener status = owner.getStatus();
    int parentCount = session.getConnection().getParentCount();
    session.createRevert().revertFiles(namedJobs, parentCount, status, flags);
    listener.report(namedJobs, Detail.DISCARD, false);
  }
}
