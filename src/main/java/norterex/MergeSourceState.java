/*
 * Mutable state for one MergeSource: active and highlighted flags plus a set of targets, all
 * package-visible and changed from outside; toString shows the source and its targets.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

public class MergeSourceState {

  final MergeSource mergeSource;
  boolean active;
  final Set targets;
  boolean highlighted;

  public MergeSourceState(MergeSource mergeSource) {
    this.mergeSource = mergeSource;
    this.targets = new HashSet();
  }

  @Override
  public String toString() {
    return mergeSource + " " + this.targets;
  }
}
