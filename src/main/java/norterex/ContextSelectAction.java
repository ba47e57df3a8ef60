/*
 * Enabled whenever at least one repository is selected, this action copies the selected
 * repositories' names to the default display's clipboard, one per line. Like the other
 * repositories-tree actions, it listens to the model it is given.
 */
package norterex;

import java.util.Iterator;

import com.miratra.core.gui.ClipboardUtil;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Context menu entry of the repositories tree: copies the names of the selected repositories to
 * the clipboard, one a line.
 */
public final class ContextSelectAction extends ModelDelegate {
	@NotNull
	private final TreeModel treeModel;

	public ContextSelectAction(@NotNull ProjectModel model, @NotNull TreeModel treeModel) {
		super(model);
		this.treeModel = treeModel;
		setText("Copy Name");
		setDescription("Copy the names of the selected repositories to the clipboard.");
		model.addListener(this);
	}

	@Override
	protected boolean include(Ancestor model) {
		return ((ProjectModel) model).getSnapshot().size() > 0;
	}

	@Override
	protected void handle(Object model) {
		final StringBuilder text = new StringBuilder();
		for (Iterator it = ((ProjectModel) model).getSnapshot().getAll().iterator(); it.hasNext(); ) {
			text.append(((Repository4) it.next()).getName());
			// Separators go only between names, so a and b give "a\nb", and a single name is
			// copied without a line break.
			if (it.hasNext()) {
				text.append('\n');
			}
		}
		ClipboardUtil.copy(text.toString(), Display.getDefault());
	}
}
