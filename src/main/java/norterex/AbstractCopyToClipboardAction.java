/*
 * A clipboard action bound to one revision selection. Subclasses supply the text through getTitle,
 * and choosing the item copies that text to the clipboard on the stored display. The two static
 * factories return the name variant and the branch variant.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Copies text derived from the selected ref to the clipboard.
 */
abstract class AbstractCopyToClipboardAction
extends AbstractRepoAction {

	private final Display display;

	protected abstract String getTitle(@NotNull RevisionSelection context);

	public static ActionItem createNameAction(RevisionSelection context, Display display) {
		return new DisplayNameAction(context, display);
	}

	public static ActionItem createBranchAction(RevisionSelection context, Display display) {
		return new DisplayBranchAction(context, display);
	}

	@Override
	protected void onItemSelected(Object context) {
		// The context is cast to RevisionSelection; an object of any other type throws
		// ClassCastException.
		perform((RevisionSelection)context);
	}

	protected final void perform(@NotNull RevisionSelection context) {
		String title = getTitle(context);
		com.miratra.core.gui.ClipboardUtil.copy(title, display);
	}

	AbstractCopyToClipboardAction(@NotNull RevisionSelection context, Display display) {
		super(context);
		this.display = display;
		// Registers as a listener so the enabled state follows changes in the selection.
		context.addListener(this);
	}

}
