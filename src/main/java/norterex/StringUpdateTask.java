/*
 * Runnable that hands a text to the owner's server saveText, giving the listener both as callback
 * and, through getResult, as window.
 */
package norterex;

class StringUpdateTask implements Runnable
{
  final String text;
  final ConflictListener callback;
  final CommandConnection owner;

  StringUpdateTask( CommandConnection owner, String text, ConflictListener callback )
  {
    this.owner = owner;
    this.text = text;
    this.callback = callback;
  }

  @Override
  public void run()
  {
    owner.server.saveText( text, callback, callback.getResult() );
  }
}
