package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Files tab hosting the account table and the toolbar stored back on the owner.
 */
class FileTab extends com.miratra.core.gui.PageTab
{
	private final Resources helper=Resources.create();
	final RepositoryView2 owner;

	FileTab(RepositoryView2 owner,String s,String s1,com.miratra.core.gui.ViewSelector by)
	{
		super(s,s1,by);
		this.owner=owner;
	}

	@Override
	protected Control createToolBar(Composite composite)
	{
		if(composite==null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null","0"));
		Composite composite1=com.miratra.core.gui.WindowSupport.createComposite(composite);
		// Sets owner.toolBar, which initialize later fills, so this tab must be created before
		// initialize.
		owner.toolBar=owner.tableModel.createToolBar(helper,owner.getProject().getRepository3().getRepositoryConfig(),composite1);
		return composite1;
	}

	@Override
	protected Control createControl(Composite composite)
	{
		if(composite==null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null","0"));
		com.miratra.core.gui.LayoutHelper k1=com.miratra.core.gui.LayoutHelper.forTable(composite);
		AccountTable uk=new AccountTable(true,k1.getContent());
		uk.setHeadersVisible(false);
		IndexStateColumn sl=new IndexStateColumn();
		WorkingTreeStateColumn sp=new WorkingTreeStateColumn();
		// Widths are in pixels; the columns added with false get no explicit width.
		uk.addColumn(new EntryNameColumn(),true,200);
		uk.addColumn(sl,false);
		uk.addColumn(sp,false);
		uk.addColumn(new CombinedStateColumn(sl,sp),true,75);
		uk.addColumn(owner.options.createPathColumn(),true,300);
		uk.addColumn(new LastChangedColumn(owner.app.getRemotes()),false);
		uk.addColumn(new SizeColumn(),false);
		uk.addColumn(new ExtensionColumn2(),false);
		uk.setPreferredSize(new Point(200,100));
		// Names the first two column headers, though headers are hidden above.
		uk.setColumns(new ColumnSpec[]{new ColumnSpec("Name",false),new ColumnSpec("Relative Directory",false)});
		// Column settings persist in project.files.git among the window settings' table columns.
		uk.setSettings(owner.getProject().getRemoteModel().getFilterView().createSettings("project.files.git"));
		owner.tableModel.addTable(uk);
		FileDropHandler.register(owner.tableModel);
		Composite composite1=k1.getRoot();
		if(composite1==null) throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null","norterex/FileTab","createControl"));
		return composite1;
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
