package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.PanelBuilder;
import com.miratra.core.gui.PageTab;
import com.miratra.core.gui.PaneListener;
import com.miratra.core.gui.WindowSupport;

/**
 * Tab whose tool bar and panel are both built through the shared BranchPanel, so createToolBar and
 * createControl write into the same page object.
 */
class ResolveConflictTab extends PageTab {
	final BranchPanel page;
	ResolveConflictTab(final BranchPanel page, final String title, final String description, final PaneListener icon) {
		super(title, description, icon);
		this.page = page;
	}
	
	@Override
	protected Control createToolBar(final Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// The wrapper is kept on the page so later code can reach the tool bar; it is also what
		// this method returns.
		this.page.toolBar = WindowSupport.createToolBar(parent);
		return this.page.toolBar;
	}
	
	@Override
	protected Control createControl(final Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		final PanelBuilder frame = PanelBuilder.create(parent);
		final Control helperTree = this.page.createControl(frame.getContentParent());
		// The helper's header starts hidden; the page shows it once it is activated.
		this.page.helper.setHeaderVisible(false);
		// 12 = SWT.Dispose
		helperTree.addListener(12, new RefreshListener3(this));
		final Composite composite = frame.getComposite();
		if (composite == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return composite;
	}
	
	@Override
	protected Set getSelection() {
		// The helper's tree is the tab's single item.
		return Collections.singleton((Object)this.page.helper.getControl());
	}
}
