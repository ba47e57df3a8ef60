/*
 * Menu action that puts a text string, fixed at construction, onto the clipboard of the owner's
 * display when it runs.
 */
package norterex;

import com.miratra.core.gui.ClipboardUtil;

class CopySelectionAction extends ActionItem {
	final String text;
	final SelectionMenuProvider owner;

	CopySelectionAction(SelectionMenuProvider owner, String label, String text) {
		super(label);
		this.owner = owner;
		this.text = text;
	}

	@Override
	protected void execute() {
		ClipboardUtil.copy((String) Preconditions.checkNotNull(text), this.owner.display);
	}
}
