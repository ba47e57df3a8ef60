/*
 * Component factory that returns a new CommitNotes on each create call.
 */
package norterex;

final class CommitNotesFactory implements ComponentFactory
{
  public CommitNotesFactory(  )
  {
  }

  @Override
  public Persistable create()
  {
    return new CommitNotes(  );
  }
}
