/*
 * Builds the branches view around one repository model. The constructor creates the tree-table
 * helper, the action manager bound to it and a listener hub, and most public methods forward to
 * the helper. createControl creates the widget, binds sort settings from the model's config and
 * status, and only then attaches the listener hub. createBranchesWidget stores the tab that
 * showMessage later brings to the front, and updateToolBar needs toolBar to be set first. The
 * current mapper is shared state, and clearing it also clears the helper's settings.
 */
package norterex;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.Accelerator;
import com.miratra.core.gui.AcceleratorKind;
import com.miratra.core.gui.SelectionListener;
import com.miratra.core.gui.PageTab;
import com.miratra.core.gui.PaneListener;

/**
 * Base for the branches view. It wires a BranchTreeTable widget helper, a BranchManager for
 * actions, and selection listeners around one repository model.
 */
public abstract class BranchPanel
{

	// region Class Members

	private final RepositoryContext2 model;
	final BranchTreeTable helper;
	final BranchManager actions;
	private final ChangeListeners listener;

	PageTab branchesPanel;
	ToolBar toolBar;

	private RepositoryFileMapper current;

	// endregion


	// region Constructors

	protected BranchPanel(@NotNull GroupingStrategy owner, @NotNull RepositoryContext2 model, RootStateProvider controls, @NotNull Comparator sorter)
	{
		// Argument index 2 (controls) is not checked, so a null is passed straight to
		// BranchTreeTable.
		if (owner == null)
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		else if (model == null)
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
		else if (sorter == null)
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
		else
		{
			this.model = model;
			// The helper gets the model's event source, and it must exist before BranchManager,
			// which takes it as an argument.
			helper = new BranchTreeTable(owner, controls, sorter, model.getEvents());
			// This panel is passed while construction is still running, so at this point its
			// listener field is not yet assigned.
			actions = new BranchManager(this, helper, model);
			listener = new ChangeListeners(this);
		}
	}

	// endregion


	// region Protected Methods

	protected abstract RefreshSource createTask(RepositoryFileMapper context, Object data, BranchManager manager);

	protected final List getBranchNodes()
	{
		return helper.getBranchNodes();
	}

	protected final Set getSelectedNodes()
	{
		return helper.getSelectedNodes();
	}

	// endregion


	// region Public Methods

	public final Set getCheckedRefs()
	{
		return helper.getCheckedRefs();
	}

	public final Object getSettings()
	{
		return helper.getSettings();
	}

	public final RepositoryFileMapper getCurrent()
	{
		return current;
	}

	public final void load()
	{
		actions.load();
	}

	public final void refresh()
	{
		helper.refresh();
	}

	public final void updateToolBar(ToolBarContributor toolBarModel)
	{
		// Fills toolBar with the contributor's items, so toolBar must already be set or this
		// throws a NullPointerException.
		final ToolBarItems items = new ToolBarItems(toolBar, false);
		items.fill(toolBarModel);

		Composite parent = toolBar.getParent();

		// re-layout the nearest enclosing layout root so the toolbar's new size is applied
		while(parent != null)
		{
			// Only the first LayoutRoot ancestor is laid out again; if there is none, the loop
			// ends without any layout.
			if (parent instanceof LayoutRoot)
			{
				parent.layout();
				break;
			}

			parent = parent.getParent();
		}
	}

	public final PageTab createBranchesWidget(String id, PaneListener viewContext)
	{
		if (id == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		else
		{
			// Each call replaces the stored tab, so showMessage always works on the most recently
			// created one.
			branchesPanel = new ResolveConflictTab(this, id, "Branches", viewContext);
			return branchesPanel;
		}
	}

	public final Control createControl(@NotNull Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException(
					String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		} else {
			Control control = helper.createControl(parent);
			// Comes after the helper's createControl so the sort settings apply to a widget that
			// already exists.
			helper.bindSortSettings(model.getConfig(), model.getStatusModel());
			// Attached last, so listeners start only once the control and its sorting are in
			// place.
			listener.attach(helper);
			return control;
		}
	}

	public final void addListener(SelectionListener listener)
	{
		this.listener.add(listener);
	}

	public final void removeListener(SelectionListener listener)
	{
		this.listener.remove(listener);
	}

	public void setSelectionModel(ListTask task, ActionMenu handler)
	{
		if (handler == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
		helper.showCreateDialog(task, handler);
	}

	public void setSorter(Executable provider)
	{
		if (provider == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));

		helper.addAction(provider);
	}

	public final void setMenu(ActionItem item)
	{
		if (item == null) {
			throw new IllegalArgumentException(
					String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		} else {
			// An item without an accelerator gets an empty one, which never fires.
			helper.addNodeItem(item, item.getAccelerator() != null ? item.getAccelerator() : Accelerator.create(0, AcceleratorKind.NONE));
		}
	}

	public final void setFilterMenu(ActionItem item)
	{
		if (item == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		// Unlike setMenu, any accelerator on the item is ignored, and filter items always get an
		// empty one.
		Accelerator accelerator = Accelerator.create(0, AcceleratorKind.NONE);
		helper.addNodeItem(item, accelerator);
	}

	protected final void setCurrent(RepositoryFileMapper current)
	{
		this.current = current;
		// Only a null mapper clears the helper's settings; a non-null one is stored without
		// touching them.
		if(current == null)
		{
			helper.setSettings(null);
		}
	}

	public final void activate() {
		helper.setHeaderVisible(true);
	}

	public final void deactivate() {
		// Going through setCurrent with null also clears the helper's settings.
		setCurrent((RepositoryFileMapper) null);
		helper.setHeaderVisible(false);
	}

	public final void showMessage(String text, String detail)
	{
		// Both strings are required; if createBranchesWidget has not run yet there is no tab, and
		// the call does nothing.
		if (text == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		else if (detail == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
		else if (branchesPanel == null)
			return;

		branchesPanel.bringToFront();
		// The ReleaseTask is built on this panel and handed to the helper's selectBranch along
		// with the text and detail.
		helper.selectBranch(text, detail, new ReleaseTask(this));
	}

	public final boolean hasSelection()
	{
		return helper.isBusy();
	}

	// endregion

}
