/*
 * Abstract page showing a window's repositories, declaring the control, selection and action hooks
 * subclasses provide. It also holds two shared helpers: one lays out the header, a notification
 * panel and the status bar in a grid, and the other asks the user before removing missing
 * repositories, passing a RemoveMissingTask to the confirmation dialog.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import com.miratra.core.gui.HeaderSource;

public abstract class RepositoryPage implements PageContent, FileAction
{
	public abstract Control createControl( final Composite parent );

	public abstract void activate();

	public abstract void initialize( final Shell shell, final ActionItem diffAction );

	public abstract void refreshView();

	public abstract StatusArea getActions();

	public abstract void setBusy( boolean busy );

	public abstract void reset();

	public abstract ActionGroupMenu getContextMenu();

	public abstract ToolBarBinder getDetails();

	public abstract ToolProvider createAction( final ExternalTool context );

	public abstract List<Repository4> getRepositories();

	public abstract Set<Repository4> getSelectedRepositories();

	public abstract void selectRepositories( final Set<Repository4> toSelect, final boolean newPage );

	public abstract void removeRepositories( final Set<Repository4> repositories );

	protected RepositoryPage()
	{
	}

	/**
	 * The status bar is built first because it takes the notification panel, then rows are added
	 * top to bottom: header, notifications, status bar; only the middle row gets the four extra
	 * flags.
	 */
	protected void buildLayout( final ProjectItem context, final HeaderSource headerSource, final NotificationRegistry notificationRegistry, final NotificationHandle notificationHandle, final StatusBarPanel statusBar, final Composite parent )
	{
		final NotificationPanel notificationPanel = new NotificationPanel( notificationRegistry, notificationHandle, DvcsIcons.getNotificationsIcon() );
		final Control statusBarControl = statusBar.createStatusBar( context, notificationPanel, parent );

		final GridLayoutHelper helper = GridLayoutHelper.create( parent );
		helper.initialize();
		// The platform adjustment runs after initialize and before any control is added.
		if( Platform.requiresAdjustment() )
		{
			helper.adjust();
		}
		helper.add( headerSource.getControl(), helper.top(), 0 );
		helper.add( (Control) notificationPanel.getView().createControl( parent ), helper.middle(), 0, false, false, true, true );
		helper.add( statusBarControl, helper.bottom(), 0 );
	}

	protected void confirmRemoveMissing( final Set<Repository4> repositories, final RepositoryManager manager )
	{
		// An empty set shows no dialog at all.
		if( repositories.isEmpty() )
		{
			return;
		}

		// A non-null result is named in the message; null gives the counted form, e.g. 'Do you
		// want to remove 3 missing repositories.'
		Repository4 repository = (Repository4) CollectionSorter.getOnlyElement( repositories );
		String message;
		if( repository != null )
		{
			message = "Do you want to remove the missing repository '" + repository.getName() + "'?";
		}
		else
		{
			message = "Do you want to remove " + repositories.size() + " missing repositories.";
		}

		// The repository set itself goes to the task, which narrows it again to current and
		// selected repositories when it runs.
		Dialogs.confirm( "Repository Opening", message, repository != null ? "If it is relocated, remove it and add its new location." : "If they are relocated, remove it and add its new location.", "Remove", false, getShell(), new RemoveMissingTask( this, manager, repositories ) );
	}
}
