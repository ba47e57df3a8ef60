/*
 * Provides the Repositories page. Building its control makes the owner's repository tree table
 * create its control in the layout's content area and registers the app's notes as a listener of
 * that table. The set returned by the table becomes this tab's selection.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class DirectoryTab extends com.miratra.core.gui.PageTab
{
	private Set selectedItems;
	final RepositoryView2 owner;

	DirectoryTab(RepositoryView2 owner,String key,String title,com.miratra.core.gui.ViewSelector model)
	{
		super(key,title,model);
		this.owner=owner;
	}

	@Override
	protected Control createControl(Composite composite)
	{
		if(composite==null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null","0"));
		com.miratra.core.gui.LayoutHelper layout=com.miratra.core.gui.LayoutHelper.forComposite(composite);
		selectedItems=owner.tableModel.createControl(layout.getContent());
		owner.tableModel.addListener(owner.app.getNotes());
		Composite root=layout.getRoot();
		if(root==null) throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null","norterex/DirectoryTab","createControl"));
		return root;
	}

	@Override
	protected Set getSelection()
	{
		// Null until createControl has run.
		return selectedItems;
	}
}
