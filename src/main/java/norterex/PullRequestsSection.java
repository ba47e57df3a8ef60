/*
 * Section of the branches tree for pull requests: it supplies a fixed name, label and placement,
 * and renders a header and a details line from the section's items. Both renderings use
 * countAssigned, so the orange count in the header, as in 2/5, and the one in the details sentence
 * always agree.
 */
package norterex;

import com.miratra.core.gui.PaintedIcon;
import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.RgbColor;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PullRequestsSection implements Branch {

	@Override
	public String getName() {
		return "Pull Requests";
	}

	@Override
	public int getPriority() {
		// Ranks one past the plugins priority; the items are then shown in their given order.
		return RefGraphBuilder.pluginsPriority + 1;
	}

	@Override
	public SortOrder getSortOrder() {
		return SortOrder.AS_IS;
	}

	@Override
	@Nullable
	public PaintedIcon getIcon() {
		return null;
	}

	@Override
	public void render(
		@NotNull ItemSource items,
		@NotNull MarkdownWriter writer,
		@NotNull Line2 line) {
		int assigned = countAssigned(items);
		// The decorator prefix appears only when at least one item counts; an empty section shows
		// just the bold title without parentheses.
		if (assigned > 0) {
			BranchDecorator.renderPrefix(writer);
		}

		writer.setBold(true);
		writer.write("Pull Requests");
		writer.setBold(false);
		int count = items.getCount();
		if (count > 0) {
			writer.write(" (");
			if (assigned > 0) {
				writer.setColor(RgbColor.ORANGE);
				writer.write(String.valueOf(assigned));
				// Reset the color so the slash and total are written in the default color.
				writer.setColor((RgbColor) null);
				writer.write("/");
			}

			writer.write(String.valueOf(count));
			writer.write(")");
		}
	}

	@Override
	public void renderDetails(
		@NotNull ItemSource items,
		@NotNull MarkdownWriter writer,
		@NotNull Line2 line) {
		int count = items.getCount();
		if (count == 0) {
			writer.write("No Review pull requests.");
		} else {
			if (count > 0) {
				writer.write(String.valueOf(count));
				writer.write(" pull requests");
			}

			int assigned = countAssigned(items);
			// With 5 items of which 2 count, the line reads 5 pull requests of which 2 are
			// assigned to you.
			if (assigned > 0) {
				writer.write(" of which ");
				writer.setColor(RgbColor.ORANGE);
				writer.write(String.valueOf(assigned));
				writer.setColor((RgbColor) null);
				writer.write(" are assigned to you.");
			} else {
				writer.write(".");
			}

		}
	}

	@Override
	public String getLabel() {
		return "Pull Requests";
	}

	private static int countAssigned(
		ItemSource items) {
		int count = 0;

		for (Status item : (List<Status>) items.getItems()) {
			// Counts pull requests whose closed flag (isIntegrated) is true; render and renderDetails both use this
			// number.
			if (item instanceof PullRequestItem && ((PullRequestItem) item).getPullRequest().isIntegrated()) {
				++count;
			}
		}

		return count;
	}
}
