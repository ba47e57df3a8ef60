/*
 * Builds the closeable line-history tab: a second annotation table over the frame's shared text
 * model, with no commit column header, stored as the frame's lineHistoryView.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.PanelBuilder;
import com.miratra.core.gui.Tab;
import com.miratra.core.gui.ViewSelector;

class LineHistoryTab extends Tab
{
	@NotNull
	final AnnotateFrame frame;

	LineHistoryTab ( @NotNull AnnotateFrame annotateFrame, String tabName, String tabLabel, ViewSelector tabGroup )
	{
		super ( tabName, tabLabel, tabGroup );
		frame = annotateFrame;
	}

	@Override
	public boolean isCloseable()
	{
		return true;
	}

	@NotNull
	@Override
	protected Control createControl ( @NotNull Composite parent )
	{
		PanelBuilder panelBuilder = PanelBuilder.create ( parent );

		LineHistoryMenuPopulator menuPopulator = new LineHistoryMenuPopulator ( this );

		ViewRegistry delegateList = frame.context.getViewRegistry();
		// Null is passed where the document table passes its commit column header.
		frame.lineHistoryView = AnnotateTable.create ( panelBuilder.getContentParent(), frame.textModel, delegateList, null, frame.context.getTextService(), menuPopulator, delegateList.getFindHandler(), false );

		// Picking a commit here also selects it in the commit combo, and the view joins the
		// frame's selection handler.
		frame.lineHistoryView.setValueListener ( frame.createSelectionListener() );
		frame.selectionHandler.addView ( frame.lineHistoryView );

		// Fills the pane at once from the document table's selected line, so the document tab's
		// table must already exist.
		frame.refreshLineHistory();

		return panelBuilder.getComposite();
	}

	@Override
	protected Set getPrimaryControls()
	{
		return Collections.singleton ( frame.lineHistoryView.getControl() );
	}

	@Override
	protected Set getSecondaryControls()
	{
		return Collections.emptySet();
	}
}
