/*
 * Carries the data gathered by AddTagActionBase.prepare. When run, it builds a ref snapshot and a
 * ref set from the ref names and the current branch, then passes them, with the rest of the data,
 * to the owner's onPrepared.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class AddTagPrepared implements ActionHandler {
  @NotNull
  final Set refNames;
  final RefName baseRef;
  /**
   * Holds the sorted tag short names passed by prepare; they are forwarded as the tagNames
   * argument of onPrepared.
   */
  @NotNull
  final List remoteNames;
  @NotNull
  final List branchNames;
  @NotNull
  final RepositoryConfig2 remotesInfo;
  final RevisionId selectedCommit;
  @NotNull
  final  AddTagActionBase owner;

  AddTagPrepared(AddTagActionBase owner, Set refNames, RefName baseRef, List remoteNames, List branchNames, RepositoryConfig2 remotesInfo, RevisionId selectedCommit) {
    this.owner = owner;
    this.refNames = refNames;
    this.baseRef = baseRef;
    this.remoteNames = remoteNames;
    this.branchNames = branchNames;
    this.remotesInfo = remotesInfo;
    this.selectedCommit = selectedCommit;
  }

  @Override
  public void run(@NotNull ActionContext context) {
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      // The snapshot and the ref set are both built from the same refs and base ref, so they
      // describe the same repository state.
      @NotNull RefSnapshot snapshot = RefSets.snapshot(this.refNames, this.baseRef);
      @NotNull RefSet refSet = RefSets.refSet(this.refNames, this.baseRef);
      this.owner.onPrepared(snapshot, refSet, this.remoteNames, this.branchNames, this.remotesInfo, this.selectedCommit);
    }
  }
}
