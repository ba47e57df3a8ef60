/*
 * Queues each submitted ResultLoader as a ConflictResolveTask on the host's executor, and owns the
 * one window that those tasks show their results in.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.SwtThreads;

final class ConflictListener implements ChangeQueue
{
  /**
   * Made once per listener on the shared SWT display, so every task queued here shows its handler
   * in the same window.
   */
  final ParentWindow result = new DefaultParentWindow( SwtThreads.getSharedData().getDisplay() );
  private final Config2 host;

  public ConflictListener( Config2 host )
  {
    this.host = host;
  }

  @Override
  public void submit( @NotNull ResultLoader resolver )
  {
    this.host.execute( new ConflictResolveTask( this, resolver ) );
  }

  public ParentWindow getResult()
  {
    return this.result;
  }

}
