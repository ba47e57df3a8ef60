/*
 * Feeds AbstractBranchValidator a branch collection and current ref fixed at construction;
 * getBranches throws IllegalStateException when the collection was null, while getCurrent may
 * return null.
 */
package norterex;

import java.util.Collection;
import org.jetbrains.annotations.NotNull;

final class LocalBranchValidator extends AbstractBranchValidator {

  LocalBranchValidator(Collection refs, RefName refName) {
    branches = refs;
    current = refName;
  }

  @NotNull
  protected Collection getBranches() {
    Collection branches = this.branches;
    if (branches == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return branches;
  }

  protected RefName getCurrent() {
    return current;
  }

  final Collection branches;
  final RefName current;
}
