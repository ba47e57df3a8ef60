package norterex;

public interface BranchNameSink {
  /**
   * Called with a candidate name; the shared base class ignores it.
   */
  void onName2(String name);
  void checkNewBranch(Branch2 branch) throws InvalidFileException;
}
