/*
 * Loads an ActionHandler from the resolver with no flags and no cancel token, then shows it in the
 * owner listener's window.
 */
package norterex;

class ConflictResolveTask implements Runnable
{
  final ResultLoader resolver;
  final ConflictListener owner;

  ConflictResolveTask( ConflictListener owner, ResultLoader resolver )
  {
    this.owner = owner;
    this.resolver = resolver;
  }

  @Override
  public void run()
  {
    ActionHandler handler = null;
    try
    {
      handler = this.resolver.load( Flags.NONE, CancelToken.NONE );
    }
    catch ( Cancellation ignored )
    {
    }
    // A Cancellation leaves handler null, so a cancelled load shows nothing and raises nothing.
    if ( handler != null )
    {
      this.owner.result.show( handler );
    }
  }
}
