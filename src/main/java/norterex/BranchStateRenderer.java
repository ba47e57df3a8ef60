/*
 * Renders the state line in a branch item's details. The branch's closed and inactive flags are
 * tri-state Booleans, where null means partial, and they become comma-joined text after a "State"
 * label.
 */
package norterex;

import com.miratra.core.gui.MarkdownLabelRenderer;
import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

final class BranchStateRenderer implements BranchNodeHandler {

	BranchStateRenderer() {
	}

	public void renderState(@NotNull final HgBranchItem item, @NotNull final MarkdownWriter writer) {
		final StringBuilder result = new StringBuilder();
		final Boolean nodeIsClosed = item.branch.isClosed();
		if (nodeIsClosed == null) {
			result.append("Partially closed");
		} else if (nodeIsClosed.booleanValue()) {
			result.append("Closed");
		}
		final Boolean nodeIsInactive = item.branch.isInactive();
		// Inactive text is added only when the branch is not fully closed and not known to be
		// active. For example, closed=null with inactive=TRUE gives "Partially closed, Inactive".
		if (!Boolean.TRUE.equals(nodeIsClosed) && !Boolean.FALSE.equals(nodeIsInactive)) {
			if (result.length() > 0) {
				result.append(", ");
			}
			if (nodeIsInactive == null) {
				result.append("Partially inactive");
			} else if (nodeIsInactive.booleanValue()) {
				result.append("Inactive");
			}
		}

		// Nothing at all is written when neither flag applies, so the writer's length stays
		// unchanged.
		if (result.length() > 0) {
			MarkdownLabelRenderer.renderLabel("State", writer);
			writer.write(result.toString());
		}
	}

	@Override
	public void handle(final RefItem item, final MarkdownWriter writer) {
		renderState((HgBranchItem) item, writer);
	}
}
