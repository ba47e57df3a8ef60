/*
 * Exposes one branch through its name, the only thing callers can read from it.
 */
package norterex;

/**
 * A branch that a merge commit depends on, named in the dcommit error.
 */
public interface BranchInfo {
	String getName();
}
