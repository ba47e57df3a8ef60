/*
 * Snapshot of a busy count and pending text, image and detail, applied to the panel's clone label
 * when run. A positive count shows the clone status, falling back to "Refreshing...", and forces
 * the animation timer on. Otherwise the timer is cancelled and the captured text, image and detail
 * are shown, with the current time appended to the detail.
 */
package norterex;

import java.util.Date;

import org.eclipse.swt.graphics.Image;

import com.miratra.core.gui.MarkdownBuffer;

class StatusUpdateTask implements Runnable
{
	final int count;
	final String text;
	final Image image;
	final MarkdownBuffer detail;
	final StatusBarPanel owner;

	StatusUpdateTask( final StatusBarPanel owner, final int oldStatus, final String oldText, final Image oldImage, final MarkdownBuffer oldWork )
	{
		this.owner = owner;
		this.count = oldStatus;
		this.text = oldText;
		this.image = oldImage;
		this.detail = oldWork;
	}

	@Override
	public void run()
	{
		if( count > 0 )
		{
			synchronized( this )
			{
				if( owner.cloneStatus == null )
				{
					// A status set by setCloneStatus is kept; only a cleared one gets the default
					// text.
					owner.cloneStatus = "Refreshing...";
				} // end if
				if( owner.cloneTimer == null )
				{
					// we've got disposed in meanwhile
					return;
				} // end if

				owner.cloneTimer.scheduleForced();
			} // end synchronized

			owner.cloneLabel.setText( owner.cloneStatus );
			owner.cloneLabel.setToolTipText( owner.tooltipText );
		}
		else
		{
			synchronized( this )
			{
				if( owner.cloneTimer != null )
				{
					owner.cloneTimer.cancel();
				} // end if
			} // end synchronized

			owner.cloneLabel.setText( text );
			owner.cloneLabel.setImage( image != null ? image : Clock.getDefaultImage() );

			if( detail != null )
			{
				// the time is appended to a copy, leaving the original unchanged
				final MarkdownBuffer copy = detail.copy();
				copy.write( " (" );
				// E.g. a detail "Done" is shown as "Done (" plus the current time in the panel's
				// date format plus ")".
				copy.write( owner.dateFormat.format( new Date() ) );
				copy.write( ")" );
				owner.cloneLabel.setDetails( copy );
			}
			else
			{
				// Here detail is null, so null is passed and the label's details are cleared.
				owner.cloneLabel.setDetails( detail );
			}
		}
	}
}
