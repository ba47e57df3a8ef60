/*
 * Receives a name and reports whether a given branch name is already taken.
 */
package norterex;

public interface BranchNameChecker {
  void onName(String name);
  boolean isBranchNameTaken(HgRefName branch);
}
