/*
 * Both the dialog owner and the context given to the handler are read from SwtThreads' shared data
 * at the moment of use, so they follow whichever window is current then, not the one current at
 * construction.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.SwtThreads;

/**
 * The parent window of work that no window started: results are applied on the display's thread
 * in the application's current window.
 */
final class DefaultParentWindow implements ParentWindow
{
  private final Display display;

  DefaultParentWindow( @NotNull Display display )
  {
    this.display = display;
  }

  @Override
  @NotNull
  public ActionContext getDialogOwner()
  {
    return SwtThreads.getSharedData().getContext();
  }

  /** Applies the result on the display's thread, later when called from another thread. */
  public void show( @NotNull final ActionHandler handler )
  {
    final Runnable apply = new Runnable()
    {
      @Override
      public void run()
      {
        handler.run( SwtThreads.getSharedData().getContext() );
      }
    };
    // On the display's thread the handler runs at once, before show returns; on any other thread
    // asyncExec queues it and show returns without waiting.
    if ( display.getThread() == Thread.currentThread() )
    {
      apply.run();
    }
    else
    {
      display.asyncExec( apply );
    }
  }
}
