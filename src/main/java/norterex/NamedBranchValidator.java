/*
 * Validator that searches the list it was built with and also keeps a branch name alongside it.
 */
package norterex;

import java.util.Collection;
import java.util.List;

final class NamedBranchValidator extends BranchNameValidator {
  final List branches;
  final HgRefName name;

  NamedBranchValidator(List branches, HgRefName name) {
    this.branches = branches;
    this.name = name;
  }

  @Override
  protected Collection getBranches() {
    return branches;
  }
}
