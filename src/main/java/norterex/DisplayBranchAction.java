/*
 * Copy-to-clipboard action whose text is the SHA taken from the details of the selection's single
 * ref. It is offered only when the selection yields a single ref.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

final class DisplayBranchAction
extends AbstractCopyToClipboardAction {
	DisplayBranchAction(RevisionSelection selection, Display display) {
		super(selection, display);
	}

	@Override
	protected String getTitle(@NotNull RevisionSelection context) {
		// Relies on include having accepted the selection; a null single ref fails the check.
		return Preconditions.checkNotNull(context.getSingleRef()).getDetails().getSha();
	}

	@Override
	protected boolean include(Ancestor context) {
		return hasCommit((RevisionSelection)context);
	}

	protected boolean hasCommit(@NotNull RevisionSelection context) {
		return context.getSingleRef() != null;
	}

}
