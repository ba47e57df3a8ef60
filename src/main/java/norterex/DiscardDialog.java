/*
 * Lets the user choose between reverting files to HEAD or to the index, and pick the files. The
 * radio group swaps the table between the two lists: index-revertable files and all changed files.
 * Each choice is disabled when its list is empty. On OK the chosen target and the built file
 * selection are stored and can be read back through the getters once the dialog is done.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import com.miratra.core.gui.ChoiceItem;
import com.miratra.core.gui.LabelChoice;
import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.SelectionChangeListener;
import com.miratra.core.gui.WindowSupport;

final class DiscardDialog extends AbstractDialog
	implements SelectionChangeListener<FileSelectionPanel>, CommandListener
{
	private static final ChoiceItem INDEX_CHOICE;
	static final ChoiceItem HEAD_CHOICE;
	private final ChangeList2 indexFiles;
	private final ChangeList2 allFiles;
	final CompareDispatcher2 handler;
	/**
	 * Package-private and null until createControl runs.
	 */
	RadioGroup choice;
	private FileSelectionPanel fileTable;
	/**
	 * Set only in onOk, so it stays false if the dialog is never confirmed.
	 */
	private boolean indexSelected;
	/**
	 * Null until onOk builds it.
	 */
	private RepositorySet selectedFiles;

	public DiscardDialog(ChangeList2 indexFiles, ChangeList2 allFiles, CompareDispatcher2 handler, @NotNull ActionContext context)
	{
		super(
			268437616,
			"Discard local or staged changes",
			"Select the files for which changes should be discarded and whether to set them back to Index or HEAD state.",
			GitAppIcons.getDiscardIcon(),
			context
		);



		this.indexFiles = indexFiles;
		this.allFiles = allFiles;
		this.handler = handler;

		setTitle(DiscardStrings.getDiscardLabel());
		getOkButton().setText(DiscardStrings.getShortLabel());
	}


	@Override
	public void onCommand(CommandEvent e)
	{
		if (e == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		// A change of the radio choice refreshes the table from the matching list.
		updateSelection();
	}

	@Override
	public void selectionChanged(@NotNull FileSelectionPanel panel)
	{
		// An empty table selection sets an error message; any selection clears it.
		setError(panel.isEmpty() ? "Select at least one file to revert." : null);
	}


	@NotNull
	@Override
	protected Control createControl(Composite composite)
	{
		if (composite == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		Composite panel = WindowSupport.createComposite(composite);
		choice = RadioGroup.create(DiscardLabels.getRevertToLabel(), panel);
		choice.addItem(HEAD_CHOICE);
		choice.addItem(INDEX_CHOICE);
		choice.setEnabled(INDEX_CHOICE, !indexFiles.isEmpty());
		choice.setEnabled(HEAD_CHOICE, !allFiles.isEmpty());

		// Example: if indexFiles is empty, HEAD is preselected (its own entry stays disabled only
		// if allFiles is empty too); otherwise Index is preselected.
		choice.setSelected(indexFiles.isEmpty() ? HEAD_CHOICE : INDEX_CHOICE);
		fileTable = new FileSelectionPanel(FileStatusIconFactory.INSTANCE);
		Control table = fileTable.createControl(200, 400, new DiscardCompareCallback(this), panel);
		// Called only here, after both choice and fileTable exist, because updateSelection reads
		// both.
		updateSelection();
		// Listeners are attached after the initial refresh, so that refresh and the call below are
		// done directly rather than through events.
		fileTable.setListener(this);
		choice.addListener(this);
		// Sets the initial error state for the freshly filled table.
		selectionChanged(fileTable);
		choice.setContext(getActionContext());

		GridLayoutHelper layout = GridLayoutHelper.of(panel);
		layout.startRow();
		layout.fill();
		layout.startRow();
		layout.expand();
		layout.indent();
		layout.margin();
		layout.spacing();
		layout.add(choice, 0, 0);
		layout.add(table, 2, 0, 1, 4);
		return panel;
	}

	@Override
	protected void saveState()
	{
		choice.applyChoice();
	}


	@Override
	protected void onOk()
	{
		// isIndexSelected is true when HEAD is chosen; ConfirmedDiscardAction passes it on as
		// revertToHead.
		indexSelected = choice.getSelected() == HEAD_CHOICE;
		// Both values are captured before super.onOk() runs.
		selectedFiles = fileTable.buildSelection();
		super.onOk();
	}

	public boolean isIndexSelected()
	{
		return indexSelected;
	}

	public RepositorySet getSelectedFiles()
	{
		return selectedFiles;
	}


	/**
	 * Only INDEX_CHOICE shows indexFiles; HEAD, or any other selection, shows allFiles, and no
	 * entry is filtered out.
	 */
	private void updateSelection()
	{
		if (choice.getSelected() == INDEX_CHOICE)
			fileTable.refresh(indexFiles, RepositoryFileEntryFilter.ACCEPT_ALL);
		else
			fileTable.refresh(allFiles, RepositoryFileEntryFilter.ACCEPT_ALL);
	}



	static
	{
		INDEX_CHOICE = new LabelChoice(DiscardLabels.getIndexLabel());
		HEAD_CHOICE = new LabelChoice(DiscardLabels.getHeadLabel());
	}

}
