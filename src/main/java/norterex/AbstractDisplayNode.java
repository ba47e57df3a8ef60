/*
 * Base for tree actions that copy a subclass-formatted label of the selected item's log entry to
 * the clipboard. The constructor sets the text and registers the action as a listener on the node.
 * accepts only lets the action through when hasRepository finds an entry, and onUpdate then runs
 * updateDisplay with that node.
 */
package norterex;

import com.miratra.core.gui.ClipboardUtil;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

abstract class AbstractDisplayNode
	extends TreeViewerBase {
	private final Display display;

	protected AbstractDisplayNode(String name, TreeNode node, Display display) {
		super(node);
		this.display = display;

		setText(name);

		node.addListener(this);
	}

	protected boolean hasRepository(@NotNull TreeNode node) {
		if (!super.accepts(node)) {
			return false;
		}
		// The selected item must be a RepositoryTreeNode, since any other type fails this cast.
		RepositoryTreeNode treeNode = (RepositoryTreeNode)node.getSelectedItem();

		if (treeNode == null) {
			return false;
		}
		GitLogEntry entry = treeNode.getRepository();
		if (entry == null) {
			return false;
		}
		return true;
	}

	protected void updateDisplay(@NotNull TreeNode node) {
		RepositoryTreeNode treeNode = (RepositoryTreeNode)node.getSelectedItem();
		if (treeNode == null) {
			return;
		}

		GitLogEntry repository = treeNode.getRepository();
		if (repository == null) {
			return;
		}

		ClipboardUtil.copy(formatLabel(repository), display);
	}

	@Override
	protected void onUpdate(Object object) {
		updateDisplay((TreeNode)object);
	}

	protected abstract String formatLabel(GitLogEntry entry);

	@Override
	protected boolean accepts(Object object) {
		return hasRepository((TreeNode)object);
	}
}
