/*
 * Validator that searches the exact list it was given, so later changes to that list are seen.
 */
package norterex;

import java.util.Collection;
import java.util.List;

final class ListBranchValidator extends BranchNameValidator {
  final List branches;

  ListBranchValidator(List branches) {
    this.branches = branches;
  }

  @Override
  protected Collection getBranches() {
    return branches;
  }
}
