/*
 * Confirmation dialog for update, switch, merge and bookmark moves that offers one checkbox, such
 * as throwing away local changes or forcing a merge. Each static factory fixes the window title,
 * subject, help text, icon, checkbox label and OK caption. createControl builds the checkbox, and
 * onOk copies its state so that isChecked can be read after the dialog closes.
 */
package norterex;

import com.miratra.core.gui.WindowSupport;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class DiscardChangesDialog
	extends AbstractDialog
{
	public static DiscardChangesDialog forUpdate(final ActionContext context)
	{
		return new DiscardChangesDialog(
			"Update",
			"Update to commit",
			"Decide whether to throw away possible local changes.",
			HgPluginBase.getUpdateIcon(),
			"Throw away local changes",
			"Update",
			context);
	}

	public static DiscardChangesDialog forSwitch(final TextPair target, final boolean bookmark, final ActionContext context)
	{
		// Example: a second part of dev with bookmark true gives the subject Switch to bookmark
		// 'dev'.
		final StringBuilder title = new StringBuilder();
		title.append("Switch to ");
		title.append(bookmark ? "bookmark" : "branch");
		title.append(" ");
		title.append('\'');
		title.append(target.getSecond());
		title.append('\'');
		return new DiscardChangesDialog(
			"Switch",
			title.toString(),
			"Decide whether to throw away possible local changes.",
			HgPluginBase.getUpdateIcon(),
			"Throw away local changes",
			"Switch",
			context);
	}

	public static DiscardChangesDialog forMerge(final ActionContext context)
	{
		return new DiscardChangesDialog(
			"Merge",
			"Merge from commit",
			"Decide whether to force the merge.",
			HgPluginBase.getMergeIcon(),
			"Force merge",
			"Merge",
			context);
	}

	public static DiscardChangesDialog forMoveBookmark(final HgRefName bookmark, final ActionContext context)
	{
		return new DiscardChangesDialog(
			"Move Bookmark",
			"Move active bookmark '" + bookmark.getName() + "' to selected commit",
			"Decide whether to throw away possible local changes.",
			HgPluginBase.getBookmarkIcon(),
			"Throw away local changes",
			"Move Bookmark",
			context);
	}

	private DiscardChangesDialog(
		final String name,
		final String subject,
		final String help,
		final Image iconFile,
		final String label,
		final String caption,
		@NotNull final ActionContext context)
	{
		super(268437600, subject, help, iconFile, context);

		if (context == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
		// The label is only stored here, because the checkbox is created later in createControl.
		discardLabel = label;
		setTitle(name);
		// The OK button is renamed to the action name, such as Switch or Merge.
		getOkButton().setText(caption);
	}

	@Override
	@NotNull
	protected Control createControl(@NotNull final Composite parent)
	{
		if (parent == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		final Composite result = WindowSupport.createComposite(parent);

		checkbox = new CheckBox(discardLabel, result);
		checkbox.addListener(listener);

		final GridLayoutHelper layoutHelper = GridLayoutHelper.create(result);
		layoutHelper.applyMargins();
		layoutHelper.applySpacing();
		// The checkbox is the only control added to the grid.
		layoutHelper.add(checkbox, 0, 0);

		return result;
	}

	@Override
	protected void onOk()
	{
		// The state is copied before super.onOk runs. onOk needs createControl to have run first,
		// because the checkbox is null until then.
		checked = checkbox.isSelected();
		super.onOk();
	}

	public boolean isChecked()
	{
		// False unless the dialog was confirmed with the checkbox selected.
		return checked;
	}

	private final String discardLabel;
	private CheckBox checkbox;
	private boolean checked;
}
