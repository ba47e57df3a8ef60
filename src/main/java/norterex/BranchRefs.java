/*
 * Sorts a list of RemoteUrlEntry matches into remote (HTTP) and local groups at construction, then
 * answers queries over them alongside two flags and a list of StashEntry tags. selectSingle
 * combines the requested groups and yields an entry only when exactly one match results.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class BranchRefs {

  public BranchRefs(boolean pushedToHead, boolean currentBranch, @NotNull List refs, @NotNull List tags) {
    localMatches = new ArrayList();
    remoteMatches = new ArrayList();
    current = pushedToHead;
    tracking = currentBranch;
    this.tags = tags;
    for (Object ref : refs) {
      RemoteUrlEntry ref1 = (RemoteUrlEntry) ref;
      if (ref1.isHttp()) {
        remoteMatches.add(ref1);
      } else {
        Preconditions.check(ref1.isLocal());
        localMatches.add(ref1);
      }
    }
  }

  public boolean isCurrent() {
    return current;
  }

  public boolean isTracking() {
    return tracking;
  }

  public boolean hasMatches() {
    return localMatches.size() > 0 || remoteMatches.size() > 0;
  }

  public boolean hasLocalMatches() {
    return localMatches.size() > 0;
  }

  public RemoteUrlEntry selectSingle(boolean local, boolean remote) {
    List matches = new ArrayList();
    if (local) {
      matches.addAll(localMatches);
    }
    if (remote) {
      matches.addAll(remoteMatches);
    }
    // With both flags true and one local plus one remote match, the size is 2, so null comes back.
    return matches.size() == 1 ? (RemoteUrlEntry) matches.get(0) : null;
  }

  public boolean hasTags() {
    return tags.size() > 0;
  }

  @NotNull
  public StashEntry getFirstTag() {
    // Call only when hasTags is true; on an empty list get(0) throws IndexOutOfBoundsException.
    StashEntry entry = (StashEntry) tags.get(0);
    if (entry == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return entry;
  }

  public List getTags() {
    return Collections.unmodifiableList(tags);
  }

  public static final BranchRefs EMPTY = new BranchRefs(false, false, Collections.emptyList(), Collections.emptyList());

  private final boolean current;
  private final boolean tracking;
  private final List localMatches;
  private final List remoteMatches;
  private final List tags;
}
