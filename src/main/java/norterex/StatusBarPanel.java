/*
 * Status bar for a repository page: a status view, a selection count label, an animated clone
 * label and a progress presenter. Busy and clone-status changes are recorded under the panel's
 * lock, then posted with runAsync as a StatusUpdateTask, which reads the package-visible fields
 * cloneStatus, tooltipText and cloneTimer back. createStatusBar must run before the setters touch
 * the labels. dispose, on the SWT thread, clears cloneTimer, and the refresh and update tasks
 * treat a null timer as disposal.
 */
package norterex;

import java.text.DateFormat;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import com.miratra.core.gui.DeferredAction;
import com.miratra.core.gui.MarkdownBuffer;
import com.miratra.core.gui.Bindings;
import com.miratra.core.gui.SwtThreads;

public final class StatusBarPanel implements Flags
{
	/**
	 * Two ordering keys: setStatusText writes under the first, and createStatusBar binds the item
	 * view to the status view under the second.
	 */
	private static final Comparable firstSortKey = new SideKey( 1 );
	private static final Comparable secondSortKey = new SideKey( 2 );

	private final TrackerList observers;

	final DateFormat dateFormat;

	private final Throttle tooltipTimer;
	DeferredAction cloneTimer;

	private ViewBinder statusLabel;
	private StatusLabel countLabel;
	StatusLabel cloneLabel;

	private MergePresenter progressBar;

	private MarkdownBuffer pendingStatus;
	private String pendingText;
	private Image pendingImage;
	/**
	 * Nesting depth of busy calls: +1 for each setBusy(true), -1 for each setBusy(false); a
	 * positive value makes the update task show the clone status.
	 */
	private int busyCount;

	String cloneStatus;

	String tooltipText;

	public StatusBarPanel( final DateFormat dateFormat, final Shell window )
	{
		if( dateFormat == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
		}
		this.observers = new TrackerList();
		this.dateFormat = dateFormat;
		// Tooltip changes go through a throttle with delay 50; the clone animation timer also has
		// delay 50, starts paused and is tied to the window.
		this.tooltipTimer = new TooltipUpdater( this, 50, false );
		this.cloneTimer = new CloneTextUpdater( this, 50, true, window );
	}

	@Override
	public void setStatusText( final String text )
	{
		statusLabel.setText( firstSortKey, text );
	}

	@Override
	public void setProgress( final long currentValue, final long maxValue )
	{
		progressBar.setProgress( currentValue, maxValue );
	}

	public void setBusy( final boolean busy )
	{
		final String oldText;
		final Image oldImage;
		final MarkdownBuffer oldWork;
		synchronized( this )
		{
			final int countMod = busy ? 1 : -1;
			busyCount += countMod;
			// Entering a busy period clears any earlier clone status, so the update task falls
			// back to "Refreshing...".
			if( busy && busyCount > 0 )
			{
				this.cloneStatus = null;
			} // end if
			// The count may go to -1, e.g. after one unmatched setBusy(false), but no lower.
			Preconditions.check( busyCount >= -1 );

			// The pending text, image and status are captured under the lock and handed to the
			// posted task.
			oldText = pendingText;
			oldImage = pendingImage;
			oldWork = pendingStatus;

			if( !busy )
			{
				this.tooltipText = null;
			} // end if
		} // end synchronized
		updateStatus( busyCount, oldText, oldImage, oldWork );
	}

	public void setCloneStatus( final String factor )
	{
		final String oldText;
		final Image oldImage;
		final MarkdownBuffer oldWork;
		synchronized( this )
		{
			this.cloneStatus = factor;
			oldText = pendingText;
			oldImage = pendingImage;
			oldWork = pendingStatus;
		} // end synchronized
		// The update is posted even when not busy; with busyCount 0 the task takes its other
		// branch, so the new clone status shows only in the next busy period.
		updateStatus( busyCount, oldText, oldImage, oldWork );
	}

	public void setTooltip( final String tooltip )
	{
		synchronized( this )
		{
			this.tooltipText = tooltip;
			// The throttle's run reads tooltipText when it fires, so it shows the value current at
			// that moment.
			this.tooltipTimer.trigger();
		} // end synchronized
	}

	public void setCounts( final int directories, final int files )
	{
		// At most one of the two counts may be nonzero.
		Preconditions.check( directories == 0 || files == 0 );

		// Off the SWT thread the call is reposted through runAsync as a FileCountUpdate, which
		// calls this method again.
		if( !SwtThreads.isSwtThread() )
		{
			SwtThreads.runAsync( new FileCountUpdate( this, directories, files ) );
		}
		else
		{
			// Files take precedence over directories; e.g. (0, 1) gives "1 File", (3, 0) gives "3
			// Directories", (0, 0) clears the caption.
			if( files > 0 )
			{
				if( files == 1 )
				{
					countLabel.setCaption( "1 File" );
				}
				else
				{
					countLabel.setCaption( files + " Files" );
				}
			}
			else if( directories > 0 )
			{
				if( directories == 1 )
				{
					countLabel.setCaption( "1 Directory" );
				}
				else
				{
					countLabel.setCaption( directories + " Directories" );
				}
			}
			else
			{
				countLabel.setCaption( "" );
			}
		}
	}

	public Control createStatusBar( final ProjectItem view, final NotificationPanel notificationEntry, final Composite parent )
	{
		final LabelBuilder builder = new LabelBuilder( parent );

		this.statusLabel = builder.addView( Clock.getDefaultImage() );

		// The initial caption is sample text that setCounts later replaces.
		this.countLabel = builder.addLabel( "888 Directories", "Indicates how many files or directories are selected." );
		observers.add( builder );

		this.cloneLabel = builder.addLabel( "Cloning (66%, 1234.00 MB)...", Clock.getDefaultImage() );
		notificationEntry.attach( builder );

		this.progressBar = new MergePresenter( builder.getComposite() );
		builder.add( progressBar );

		final Control statusBarControl = builder.getControl();
		// The item view is bound to the status view under secondSortKey, apart from the
		// firstSortKey used by setStatusText.
		Bindings.bind( view, statusLabel, secondSortKey );

		return statusBarControl;
	}

	public void dispose()
	{
		SwtThreads.checkSwtThread();
		synchronized( this )
		{
			// The timer is cancelled and cleared once; a second dispose finds null and does
			// nothing.
			if( cloneTimer != null )
			{
				cloneTimer.cancel();
				cloneTimer = null;
			}
		} // end synchronized
	}

	public void refresh()
	{
		if( !SwtThreads.isSwtThread() )
		{
			// Off the SWT thread the call is reposted as a StatusRefreshTask, which calls refresh
			// again.
			SwtThreads.runInSwtThread( new StatusRefreshTask( this ) );
			return;
		} // end if
		if( cloneTimer == null )
		{
			// we've been disposed
			return;
		} // end if

		// A refresh is skipped while the presenter is already updating, so updates do not nest.
		if( progressBar.isUpdating() )
		{
			return;
		} // end if
		progressBar.update();
	}

	public TrackerList getObservers()
	{
		return observers;
	}

	private void updateStatus( final int busyCount, final String text, final Image image, final MarkdownBuffer workText )
	{
		SwtThreads.runAsync( new StatusUpdateTask( this, busyCount, text, image, workText ) );
	}
}
