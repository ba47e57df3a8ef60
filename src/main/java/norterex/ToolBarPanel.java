/*
 * Console panel that builds the tool bar and a flat tree of job nodes, storing both in the owning
 * ConsoleView, where other code reaches them. The tree shows the console model with its root
 * hidden. A FilterChangeListener on the tree cancels the jobs whose cancel key matches a change.
 * The tree control is the only element of the selection.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import com.miratra.core.gui.AbstractToolBarPanel;
import com.miratra.core.gui.PanelBuilder;
import com.miratra.core.gui.PaneListener;
import com.miratra.core.gui.StyledTextHelper;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class ToolBarPanel extends AbstractToolBarPanel
{
	final ConsoleView owner;

	ToolBarPanel(final ConsoleView owner, final String errorLogId, final String text, final PaneListener mode)
	{
		super(errorLogId, text, mode);
		this.owner = owner;
	}

	@NotNull
	@Override
	protected Control createToolBar(final @NotNull Composite panel)
	{
		// Stored in the owner rather than here, since owner fields are the shared point of access.
		owner.toolBar = WindowSupport.createToolBar(panel);
		assert
			owner.toolBar != null;
		return owner.toolBar;
	}

	@NotNull
	@Override
	protected Control createContent(final @NotNull Composite panel)
	{
		final PanelBuilder container = PanelBuilder.create(panel);

		owner.menu = FlatTree.create(container.getContentParent(), false, new Point(100, 50), new PullRequestIconRenderer());
		owner.menu.setRoot(owner.model);

		// With the root hidden, each job node shows as a top-level entry.
		owner.menu.setRootVisible(false);

		owner.menu.addListener(new FilterChangeListener(this));

		// The preferred size matches the 100 by 50 size the tree was created with.
		StyledTextHelper.setPreferredSize(owner.menu.getControl(), new Point(100, 50));

		final Composite result = container.getComposite();
		assert
			result != null;
		return result;
	}

	@Override
	protected Set getSelection()
	{
		return Collections.singleton(owner.menu.getControl());
	}
}
