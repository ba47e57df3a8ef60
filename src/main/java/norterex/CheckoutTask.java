package norterex;

/**
 * Runs on the SWT thread once a reporter's job has ended: keeps the job's node in view, moves the
 * output lines still pending into it, and scrolls a failed job into view.
 */
class CheckoutTask
  implements Runnable
  {
    final MessageReporter owner;

    CheckoutTask( final MessageReporter owner )
      {
        this.owner = owner;
      }

    @Override
    public void run()
      {
        // Stops without reporting if the console tree is gone or the job's node was removed from it.
        if( owner.settings.isDisposed() ||
            owner.output.getNode() == null )
          return;
        owner.listener.reportStart( null );
        owner.refresher.flush();
        if( owner.output.isFailed() )
          owner.settings.reveal( owner.output );
      }
  }
