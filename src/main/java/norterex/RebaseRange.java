/*
 * Fixed description of one rebase candidate: the branch reference, the id of the commit below the
 * range, and how many commits it spans.
 */
package norterex;

final class RebaseRange
{
    final RefName commit;

    final RevisionId parent;

    final int count;

    RebaseRange( final RefName commit, final RevisionId parent, final int count )
    {
        this.commit = commit;
        this.parent = parent;
        this.count = count;
    }
}
