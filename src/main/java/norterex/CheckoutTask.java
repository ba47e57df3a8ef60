package norterex;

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
        // Stops without reporting if the operation was cancelled or nothing is selected.
        if( owner.settings.isCancelled() ||
            owner.output.getSelection() == null )
          return;
        owner.listener.reportStart( null );
        // Short-circuits: notifyChanged is only called when refresh returns false.
        if( owner.output.refresh() ||
            owner.output.notifyChanged() )
          {
            owner.refresher.flush();
            owner.settings.update( owner.output, false );
            if( owner.settings.getError() != null )
              owner.settings.report( owner.output );
          }
      }
  }
