package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.TabbedView;

public final class AnnotateToolBar extends TabbedView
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
}
