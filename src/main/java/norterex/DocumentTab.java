/*
 * Builds the non-closeable document tab: the annotation table for the selected commit, a commit
 * column header, and, with line history enabled, a commit combo listing commits newest first.
 * Building the control stores historyList and annotateTable in the frame, wires the selection
 * listeners, annotates the newest commit and refreshes the line-history pane.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.PanelBuilder;
import com.miratra.core.gui.Spacing;
import com.miratra.core.gui.StyledTextHelper;
import com.miratra.core.gui.Tab;
import com.miratra.core.gui.ViewSelector;
import com.miratra.core.gui.UiMetrics;

class DocumentTab extends Tab
{
	@NotNull
	final AnnotateFrame frame;
	/**
	 * The header control; it counts as a secondary control only when the combo exists.
	 */
	private Composite graphView;

	DocumentTab ( @NotNull AnnotateFrame annotateFrame, String tabId, String tabLabel, ViewSelector tabGroup )
	{
		super ( tabId, tabLabel, tabGroup );
		frame = annotateFrame;
	}

	@Override
	public boolean isCloseable()
	{
		return false;
	}

	@NotNull
	@Override
	protected Control createControl ( @NotNull Composite parent )
	{
		PanelBuilder panelBuilder = PanelBuilder.create ( parent );

		Composite panel = com.miratra.core.gui.WindowSupport.createComposite ( panelBuilder.getContentParent() );

		SizeGroup bar = new SizeGroup();

		Control commitLabel;
		if ( frame.lineHistoryEnabled )
		{
			// The combo exists only when line history is enabled, so every reader of historyList
			// must handle null.
			frame.historyList = new AnnotateCommitComboBox ( this, HistoryStrings.getViewCommitName(), panel );

			// The combo box's panel holds its label first, then the combo.
			commitLabel = frame.historyList.getControl();
			StyledTextHelper.makeBold ( ( Label ) frame.historyList.getControls()[0] );
		}
		else
		{
			frame.historyList = null;
			commitLabel = null;
		}

		CommitColumnHeader graphModel = new CommitColumnHeader ( frame.textModel, HistoryStrings.getCommitLabel() );

		graphView = graphModel.createControl ( bar, panel );

		DocumentMenuPopulator menuPopulator = new DocumentMenuPopulator ( this );

		ViewRegistry delegateList = frame.context.getViewRegistry();

		frame.annotateTable = AnnotateTable.create ( panel, frame.textModel, delegateList, graphModel, frame.context.getTextService(), menuPopulator, delegateList.getFindHandler(), false );

		// With line history, picking a commit id in the table selects that commit in the combo.
		if ( frame.lineHistoryEnabled )
			frame.annotateTable.setValueListener ( frame.createSelectionListener() );
		else
			// Without the commit combo the header above the lines shows the selected line's commit.
			frame.annotateTable.addRangeListener ( ( oldIndex, newIndex ) -> graphModel.showCommit ( frame.annotateTable.getSelectedLine() ) );

		frame.selectionHandler.addView ( frame.annotateTable );

		// getCommits runs oldest to newest, and the reversed copy puts the newest first. The list
		// must not be empty, since parents.get(0) is read without a check.
		List parents = new ArrayList ( frame.commitGraph.getCommits() );
		Collections.reverse ( parents );
		if ( frame.historyList != null )
		{
			frame.historyList.setItems ( parents );
			// The newest commit is shown first, so it is the one chosen in the combo.
			frame.historyList.select ( parents.get ( 0 ) );
			// A single commit leaves nothing to choose, so the combo is disabled.
			frame.historyList.setEnabled ( parents.size() > 1 );
			frame.historyList.addListener ( new HistorySelectionListener ( this ) );
		}

		// The newest commit is annotated first whether or not the combo exists.
		frame.selectedCommit = ( AnnotateCommit ) parents.get ( 0 );

		frame.annotateTable.setInput ( frame.commitGraph.annotate ( frame.selectedCommit, frame.dateFormat, frame.path ), frame.repository.getName() );
		// Runs after setInput so the history reads the new table; it does nothing until the
		// line-history view exists.
		frame.refreshLineHistory();

		// Any range change in the table rebuilds the line history.
		frame.annotateTable.addRangeListener ( new GraphResizeListener ( this ) );

		// historyList may be null here.
		frame.lineHighlighter.attach ( frame.annotateTable, frame.historyList );

		Spacing metrics = UiMetrics.getInstance().getSpacing();

		GridLayoutHelper panelHelper = GridLayoutHelper.create ( panel );

		panelHelper.rowGap ( metrics.vertical );
		panelHelper.addAlignedRow ( 0, bar );
		panelHelper.growRows();
		panelHelper.endRows();

		panelHelper.rowGap ( metrics.section );
		panelHelper.columnGap ( metrics.horizontal );

		// With the combo, two fixed columns with gaps come before the growing column; without it,
		// only one does.
		if ( commitLabel != null )
		{
			panelHelper.column();
			panelHelper.gapColumn();
			panelHelper.column();
			panelHelper.gapColumn();
			panelHelper.growColumn();
			panelHelper.place ( commitLabel, 1, 1 );

			panelHelper.placeSpanning ( graphView, 3, 1, 1, 3 );

			panelHelper.placeSpanning ( frame.annotateTable.getControl(), 5, 0, 1, 5 );
		}
		else
		{
			panelHelper.column();
			panelHelper.gapColumn();
			panelHelper.growColumn();
			panelHelper.placeSpanning ( graphView, 1, 1, 1, 3 );

			panelHelper.placeSpanning ( frame.annotateTable.getControl(), 5, 0, 1, 5 );
		}

		return panelBuilder.getComposite();
	}

	@Override
	protected Set getPrimaryControls()
	{
		return Collections.singleton ( frame.annotateTable.getControl() );
	}

	@Override
	protected Set getSecondaryControls()
	{
		// Without the combo no secondary controls are reported, not even the header.
		return frame.historyList != null ? CollectionSorter.union ( frame.historyList.getControls(), new Control[]
		{
			graphView
		} ) : Collections.emptySet();
	}
}
