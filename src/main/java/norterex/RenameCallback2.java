/*
 * Receives commits the dependency resolver declares ready and forwards each as a GitLogEntry built
 * from its RenameState, removing that state from the detector.
 */
package norterex;

import java.util.List;

class RenameCallback2 implements ReadyHandler {
  final EntryHandler next;
  final RenameDetector2 detector;

  RenameCallback2(RenameDetector2 detector, EntryHandler next)  {
    this.detector = detector;
    this.next = next;
  }

  public void emit(RevisionId entry, List parents) throws ProcessException {
    RenameState state = (RenameState) Preconditions.checkNotNull((RenameState)detector.pathStates.remove(entry));
    // The state's first path in insertion order becomes the entry's path.
    if(!next.handle(new GitLogEntry(state.diff,parents,
                                    (FilePath) state.paths.iterator().next(),
                                    state.copySource)))
    {
      // RenameDetector2.walk catches this and returns false, which ends the walk.
      throw new CommitWalkException();
    }
  }

  @Override
  public void onReady(Object entry, List parents) throws ProcessException {
    emit((RevisionId) entry,parents);
  }
}
