package norterex;

/**
 * Commit state of a log that also knows the repository's branch state.
 */
public interface BranchAwareState extends CommitState {

    /** The branch state the log was loaded with, or null before it is loaded. */
    RefState getBranchInfo();
}
