/*
 * Deferred action that, each time it fires, sets the panel's clone label caption to Clock's next
 * frame, animating the label while cloning is shown.
 */
package norterex;

import org.eclipse.swt.widgets.Widget;

import com.miratra.core.gui.DeferredAction;

class CloneTextUpdater extends DeferredAction
{
	final StatusBarPanel owner;

	CloneTextUpdater( final StatusBarPanel owner, final int delay, final boolean paused, final Widget widget )
	{
		super( delay, paused, widget );
		this.owner = owner;
	}

	@Override
	protected void execute()
	{
		owner.cloneLabel.setCaption( Clock.nextFrame() );
	}
}
