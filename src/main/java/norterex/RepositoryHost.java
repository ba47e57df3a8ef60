/*
 * Extends CommitState with access to a branch model.
 */
package norterex;

public interface RepositoryHost extends CommitState {
    RefState getBranchModel();

}
