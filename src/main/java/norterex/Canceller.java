package norterex;

/**
 * A task cancellation handler.
 */
public interface Canceller
{

   /**
    * Order the controlled task to stop.
    */
   public void cancel();
}
