/*
 * Lets the user tick which remote branches to fetch. The constructor copies the branches, sorts
 * them by short name into selected, and that list fills the single-column table. onOk then
 * overwrites selected with the ticked rows, so getSelected returns all branches before OK and only
 * the ticked ones after. validate refuses a state with nothing ticked, and FetchDialogListener
 * refreshes the buttons on each table change.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.WindowSettings;

final class FetchDialog extends AbstractDialog
{

	// region Class Members

	private AccountTable table;
	private List selected;

	// endregion


	// region Constructors

	public FetchDialog(Set branches, WindowSettings settings, ActionContext actionContext)
	{
		super(268437616, "Fetch remote branches", "Select the branches to fetch from the remote repository.", DvcsIcons.getPullIcon(), actionContext);
		if (branches == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		else if (settings == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
		else if (actionContext == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
		// A copy, so sorting and the later replacement never touch the caller's set.
		selected = new ArrayList(branches);
		Collections.sort(selected, new BranchNameSorter(this));
		setTitle(RemoteTexts.getFetchMoreName());
		getOkButton().setText("Fetch");
		// Reads the saved dialog size stored under the "git.fetchMore" key.
		setSize(settings.getSize("git.fetchMore", 400));
	}

	// endregion


	// region Protected Methods

	@Override
	protected Control createControl(Composite parent)
	{
		if (parent == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		table = new AccountTable(false, parent);
		table.addColumn(new BranchLabelProvider(this, "Branch"));
		table.initColumns();
		table.setSizeHint(5, 200);
		table.setDefaultButton(getOkButton());
		table.setChangeCallback(new FetchDialogListener(this));
		table.setItems(selected);
		table.initSelection();

		return table.getControl();
	}

	@Override
	protected void validate() throws InvalidFileException
	{
		super.validate();
		// With zero ticked rows validation throws InvalidFileException, so a fetch of nothing is
		// rejected.
		if ( table.getCheckedCount() == 0 )
			throw new InvalidFileException();
	}

	@Override
	protected void onOk()
	{
		selected = table.getCheckedItems();
		// When nothing is ticked, super.onOk is skipped, even though selected has already been
		// replaced by the empty list.
		if ( selected.isEmpty() )
			return;

		super.onOk();
	}

	// endregion


	// region Public Methods

	 public List getSelected()
	{
		return selected;
	}

	// endregion

}
