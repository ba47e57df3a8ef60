/*
 * Checked exception meaning work was cancelled. throwIfCancelled turns a token's cancelled state
 * into this exception and treats a null token as not cancelled.
 */
package norterex;

import lombok.SneakyThrows;

public class Cancellation extends Exception
{
  @SneakyThrows
  public static void throwIfCancelled( CancelToken token ) throws Cancellation
  {
    if ( ( token != null ) && token.isCancelled() )
    {
      throw new Cancellation();
    }
  }

  public Cancellation()
  {
  }

  @SuppressWarnings( { "WeakerAccess" } )
  public Cancellation( Throwable cause )
  {
    super( cause );
  }
}
