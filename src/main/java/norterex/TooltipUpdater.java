/*
 * Throttled task that copies the panel's current tooltipText onto the clone label's control when
 * it fires, and does nothing once that control is disposed.
 */
package norterex;

import org.eclipse.swt.widgets.Control;

class TooltipUpdater extends Throttle
{
	final StatusBarPanel owner;

	TooltipUpdater( final StatusBarPanel owner, final int delay, final boolean paused )
	{
		super( delay, paused );
		this.owner = owner;
	}

	@Override
	protected void run()
	{
		final Control control = owner.cloneLabel.getControl();
		if( control.isDisposed() )
		{
			return;
		}
		control.setToolTipText( owner.tooltipText );
	}
}
