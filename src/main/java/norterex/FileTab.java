/*
 * Provides the Files page of the repository view. The toolbar is built into a new composite and
 * stored on the owner. createControl builds an AccountTable with eight columns, hands it to the
 * owner's tree table and registers file drops on that tree table. The selection is the tree
 * table's control, and the busy rows are the resources helper's control.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class FileTab extends com.miratra.core.gui.PageTab
{
	/**
	 * Created with the tab and shared by createToolBar and getBusyRows, so the busy rows come from
	 * the same helper the toolbar was built with.
	 */
	private final Resources helper=Resources.create();
	final RepositoryView2 owner;

	FileTab(RepositoryView2 owner,String key,String title,com.miratra.core.gui.ViewSelector by)
	{
		super(key,title,by);
		this.owner=owner;
	}

	@Override
	protected Control createToolBar(Composite composite)
	{
		if(composite==null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null","0"));
		Composite parent=com.miratra.core.gui.WindowSupport.createComposite(composite);
		// Assigns the owner's toolBar field, which RepositoryView2.initialize later binds the tree
		// menu to. The toolbar is created from the repository config of the project's service
		// context.
		owner.toolBar=owner.tableModel.createToolBar(helper,owner.getProject().getServiceContext().getRepositoryConfig(),parent);
		return parent;
	}

	@Override
	protected Control createControl(Composite composite)
	{
		if(composite==null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null","0"));
		com.miratra.core.gui.LayoutHelper layout=com.miratra.core.gui.LayoutHelper.forTable(composite);
		AccountTable table=new AccountTable(true,layout.getContent());
		table.setHeadersVisible(false);
		IndexStateColumn indexColumn=new IndexStateColumn();
		WorkingTreeStateColumn workingTreeColumn=new WorkingTreeStateColumn();
		table.addColumn(new EntryNameColumn(),true,200);
		table.addColumn(indexColumn,false);
		table.addColumn(workingTreeColumn,false);
		// The combined column is given the same two column instances that were added to the table
		// just above.
		table.addColumn(new CombinedStateColumn(indexColumn,workingTreeColumn),true,75);
		table.addColumn(owner.options.createPathColumn(),true,300);
		table.addColumn(new LastChangedColumn(owner.app.getRemotes()),false);
		table.addColumn(new SizeColumn(),false);
		table.addColumn(new FileExtensionColumn(),false);
		table.setPreferredSize(new Point(200,100));
		table.setColumns(new ColumnSpec[]{new ColumnSpec("Name",false),new ColumnSpec("Relative Directory",false)});
		// Column settings persist in project.files.git among the window settings' table columns.
		table.setSettings(owner.getProject().getRemoteModel().getFilterView().createSettings("project.files.git"));
		// The table is registered with the tree table before drop handling is installed on that
		// tree table.
		owner.tableModel.addTable(table);
		FileDropHandler.register(owner.tableModel);
		Composite root=layout.getRoot();
		if(root==null) throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null","norterex/FileTab","createControl"));
		return root;
	}

	@Override
	protected Set getSelection()
	{
		return Collections.singleton(owner.tableModel.getControl());
	}

	@Override
	protected Set getBusyRows()
	{
		return Collections.singleton(helper.getControl());
	}
}
