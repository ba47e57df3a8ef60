/*
 * Receives a name and rejects a new branch name by throwing InvalidFileException.
 */
package norterex;

public interface BranchNameSink {
  void onName2(String name);
  void checkNewBranch(HgRefName branch) throws InvalidFileException;
}
