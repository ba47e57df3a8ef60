/*
 * Copy-to-clipboard action whose text is the short id of the selection's single ref. It is offered
 * only when that single ref is present.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

final class DisplayNameAction
extends AbstractCopyToClipboardAction {
	DisplayNameAction(RevisionSelection selection, Display display) {
		super(selection, display);
	}

	@Override
	protected String getTitle(@NotNull RevisionSelection context) {
		// Relies on include having accepted the selection; a null single ref fails the check.
		return Preconditions.checkNotNull(context.getSingleRef()).getShortId();
	}

	@Override
	protected boolean include(Ancestor context) {
		return hasCommit((RevisionSelection)context);
	}

	protected boolean hasCommit(@NotNull RevisionSelection context) {
		return context.getSingleRef() != null;
	}

}
