/*
 * Base for branch-name checks in which each subclass supplies the collection to search. The sink
 * and checker entry points both answer through the same linear scan of that collection.
 * checkNewBranch turns a match into an InvalidFileException, while isBranchNameTaken returns the
 * match as a boolean, and both name callbacks do nothing.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class BranchNameValidator implements BranchNameSink, BranchNameChecker {
  /**
   * Wraps the list in a NamedBranchValidator, which searches it the same way the simple validator
   * does.
   */
  public static BranchNameSink createValidator(List branches, HgRefName name) {
    return new NamedBranchValidator(branches, name);
  }

  public static BranchNameChecker createSimpleValidator(List branches) {
    return new ListBranchValidator(branches);
  }

  protected abstract Collection getBranches();

  @Override
  public void onName2(String name) {
  }

  private boolean isNameTaken(HgRefName branch) {
    return containsBranch(branch);
  }

  @Override
  public void checkNewBranch(HgRefName branch) throws InvalidFileException {
    if (isNameTaken(branch)) {
      throw new InvalidFileException("A branch with this name already exists. Use a different name.");
    }
  }

  @Override
  public void onName(String name) {
  }

  @Override
  public boolean isBranchNameTaken(HgRefName branch) {
    return containsBranch(branch);
  }

  /**
   * Linear scan comparing with ObjectUtil.equal; the elements are the branches (BranchEntry) or,
   * for tag names, the tags (RevisionRequest, named by its ref) of a BranchesState.
   */
  private boolean containsBranch(HgRefName branch) {
    Iterator iterator = getBranches().iterator();
    while (iterator.hasNext()) {
      Object entry = iterator.next();
      // Tag requests are matched by their ref, and any other element is cast to BranchEntry, so a
      // list holding some third type throws ClassCastException here.
      HgRefName name = entry instanceof RevisionRequest ? ((RevisionRequest)entry).getRef() : ((BranchEntry)entry).getBranch();
      if (ObjectUtil.equal(branch, name)) {
        return true;
      }
    }
    return false;
  }
}
