/*
 * Gives the message panel the paths of the files currently selected in the commit dialog,
 * rebuilding the selection on each call.
 */
package norterex;

import java.util.Set;
import org.jetbrains.annotations.NotNull;

class CommitSelectionProvider implements FileSetProvider {
	final CommitDialog dialog;

	CommitSelectionProvider(CommitDialog dialog) {
		this.dialog = dialog;
	}

	@NotNull
	@Override
	public Set getValue() {
		return FileEntryImpl.collectPaths(dialog.selection.buildSelection().values());
	}
}
