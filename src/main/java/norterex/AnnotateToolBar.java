package norterex;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.TabbedView;

/**
 * The panes of the annotate window: the document and, with line history, the line-history pane.
 * As the window's panel's action source it maximizes or restores the focused pane (the default
 * action), shows a pane by its id, and hides the focused pane (the fallback action).
 */
public final class AnnotateToolBar extends TabbedView implements ActionSource
{
	private final boolean lineHistoryEnabled;

	public AnnotateToolBar ( @NotNull Composite parent, @NotNull ViewDescriptor descriptor, boolean lineHistoryEnabled )
	{
		super ( parent, descriptor.getContent() );
		this.lineHistoryEnabled = lineHistoryEnabled;
	}

	@NotNull
	@Override
	protected PaneGroup createLayout()
	{
		PaneGroup result = PaneGroups.createRoot();
		// The document tab is always present; the line-history tab exists only when line history
		// is enabled.
		result.addPane ( "document", 1, 10, true );
		if ( lineHistoryEnabled )
			result.addPane ( "line-history", 1, 1, true );
		return result;
	}

	@Override
	protected void applyLayout ( PaneGroup result )
	{
		// Select the document tab before the base class applies the layout, so the window always
		// opens on the document tab.
		PaneGroups.findPane ( "document", result ).setSelected ( true );
		super.applyLayout ( result );
	}

	@NotNull
	@Override
	public ActionItem getDefault()
	{
		return new ActionItem()
		{
			@Override
			protected void execute()
			{
				Control pane = findFocusedPane();
				if ( pane != null )
				{
					SashForm sash = ( SashForm ) pane.getParent();
					sash.setMaximizedControl ( sash.getMaximizedControl() == pane ? null : pane );
				}
			}
		};
	}

	/**
	 * Shows the pane of the id again, restoring a maximized pane beside it, and focuses it; the
	 * action is disabled where the window has no such pane.
	 */
	@NotNull
	@Override
	public ActionItem get ( @NotNull final String paneId )
	{
		return new ActionItem()
		{
			@Override
			protected void execute()
			{
				Composite slot = findSlot ( getComposite(), paneId );
				if ( slot == null )
					return;
				SashForm sash = ( SashForm ) slot.getParent();
				if ( sash.getMaximizedControl() != null && sash.getMaximizedControl() != slot )
					sash.setMaximizedControl ( null );
				slot.setVisible ( true );
				sash.layout ( true, true );
				slot.setFocus();
			}

			@Override
			protected boolean isEnabled()
			{
				return findSlot ( getComposite(), paneId ) != null;
			}
		};
	}

	/**
	 * Hides the focused pane while another pane beside it stays visible, and focuses that one.
	 */
	@NotNull
	@Override
	public ActionItem getFallback()
	{
		return new ActionItem()
		{
			@Override
			protected void execute()
			{
				Control pane = findFocusedPane();
				if ( pane == null )
					return;
				SashForm sash = ( SashForm ) pane.getParent();
				for ( Control other : sash.getChildren() )
				{
					if ( other != pane && other.getData() instanceof PaneGroup.Entry && other.getVisible() )
					{
						if ( sash.getMaximizedControl() == pane )
							sash.setMaximizedControl ( null );
						pane.setVisible ( false );
						sash.layout ( true, true );
						other.setFocus();
						return;
					}
				}
			}
		};
	}

	/**
	 * The pane of this view that holds the focus control; null where the focus is elsewhere.
	 */
	@Nullable
	private Control findFocusedPane()
	{
		Composite composite = getComposite();
		Control control = composite.isDisposed() ? null : composite.getDisplay().getFocusControl();
		for ( ; control != null && control != composite; control = control.getParent() )
		{
			if ( control.getData() instanceof PaneGroup.Entry && control.getParent() instanceof SashForm )
				return control;
		}
		return null;
	}

	@Nullable
	private static Composite findSlot ( @NotNull Composite parent, @NotNull String paneId )
	{
		if ( parent.isDisposed() )
			return null;
		for ( Control child : parent.getChildren() )
		{
			if ( child.getData() instanceof PaneGroup.Entry && paneId.equals ( ( ( PaneGroup.Entry ) child.getData() ).getId() ) )
				return ( Composite ) child;
			if ( child instanceof Composite )
			{
				Composite slot = findSlot ( ( Composite ) child, paneId );
				if ( slot != null )
					return slot;
			}
		}
		return null;
	}
}
