/*
 * Supplies the commit-only flag that CherryPickRunAction passes into each
 * CherryPickCommitsOperation it builds.
 */
package norterex;

public interface CherryPickCommitSource
{
    boolean isCommitOnly();
}
