/*
 * Combo box of remote identities inside a PullRequestPanel, showing each item by its name; an item
 * that is not a RemoteIdentity fails the cast in getText.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class PullRequestListView extends BranchComboBox
{
	final PullRequestPanel panel;

	PullRequestListView(PullRequestPanel panel, String label, Composite parent)
	{
		super(label, parent);
		this.panel = panel;
	}

	@NotNull
	protected String getLabel(@NotNull RemoteIdentity item)
	{
		return item.getName();
	}

	@Override
	protected String getText(Object item)
	{
		return getLabel((RemoteIdentity) item);
	}
}
