/*
 * A Runnable that asks its owning CommitMoveList to refresh the stored revision each time it runs.
 */
package norterex;

class ReloadTask3
    implements Runnable
{
    final CommitMoveList owner;
    final RevisionId entry;

    ReloadTask3(final CommitMoveList owner, final RevisionId entry)
    {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public void run()
    {
        owner.refresh(entry);
    }
}
