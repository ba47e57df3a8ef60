/*
 * Dialog base that puts a combo of remote identities beside a content area built by the subclass,
 * and tracks which identity is chosen. createControl fills the combo, preselects the first
 * identity, lets the subclass build its content and then reports the selection through onSelect.
 * Later combo changes reach updateSelection through the registered listener. On OK the current
 * selection is stored and onReload runs before the base OK handling.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.WindowSupport;

public abstract class PullRequestPanel extends AbstractDialog
{
	private final List<RemoteIdentity> remotes;
	private BranchComboBox list;
	private RemoteIdentity selected;

	protected abstract void createContent(Composite composite);

	protected abstract void onReload();

	protected abstract void onSelect(RemoteIdentity remoteIdentity);

	protected PullRequestPanel(@NotNull List<RemoteIdentity> list, int mode, String title, String message, Image image, @NotNull ActionContext actionContext)
	{
		super(mode, title, message, image, actionContext);
		this.remotes = list;
	}

	@Override
	protected final void onOk()
	{
		// The selection is read again from the combo, so the stored value is current even if no
		// change event arrived.
		this.selected = (RemoteIdentity) this.list.getSelectedItem();
		onReload();
		super.onOk();
	}

	protected void setDataSource(@NotNull AccountFilter dataSource)
	{
		dataSource.register(this.list.getControl());
	}

	@NotNull
	public final RemoteIdentity getSelected()
	{
		return this.selected;
	}

	final void updateSelection()
	{
		this.selected = (RemoteIdentity) this.list.getSelectedItem();
		onSelect(this.selected);
	}

	@NotNull
	@Override
	protected final Control createControl(@NotNull Composite content)
	{
		Composite pane = WindowSupport.createComposite(content);
		this.list = new PullRequestListView(this, "Repository", pane);
		this.list.setItems(this.remotes);
		this.list.addListener(new PullRequestSelectionUpdater(this));
		// The remote list must not be empty, because get(0) throws IndexOutOfBoundsException
		// otherwise.
		this.selected = this.remotes.get(0);
		this.list.select(this.selected);
		Composite branchPanel = WindowSupport.createComposite(pane);
		createContent(branchPanel);
		// Runs after createContent so that onSelect can reach the controls the subclass has just
		// built.
		updateSelection();
		setDataSource(controlGroup);
		GridLayoutHelper layout = GridLayoutHelper.create(pane);
		layout.noMargins();
		layout.noSpacing();
		layout.growRows();
		layout.growColumns();
		layout.alignTop();
		layout.alignLeft();
		layout.add(this.list.getControl(), 0, 0);
		layout.add(branchPanel, 2, 0, 1, 3);
		return pane;
	}
}
