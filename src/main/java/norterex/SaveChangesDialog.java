/*
 * Base dialog that asks which files to save: subclasses register SaveOption entries through
 * addOption and implement onSave. createControl builds one check box per option in insertion
 * order, with spacers between them, and registers this dialog as the listener of each box. Each
 * command event and the shell setup re-evaluate the Save button, which is enabled only while at
 * least one box is checked. isDirty fails on an option whose panel has not been created, so
 * options must exist before the controls are built.
 */
package norterex;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public abstract class SaveChangesDialog extends AbstractDialog implements CommandListener {
	private final boolean showDiscard;
	private final List options = new LinkedList();
	/**
	 * Kept as a field so that updateSaveButton can enable or disable Save after the buttons exist.
	 */
	private final ActionItem saveButton;

	protected abstract void onSave();

	protected SaveChangesDialog(final boolean showDiscard, final ActionContext context) {
		super(2144, "Save file changes", "Decide which file content to save.", CommonImages.getSaveImage(), context);
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else {
			this.showDiscard = showDiscard;
			this.setTitle("Save Changes");
			this.saveButton = new SaveButton(this, "Save", 2);
		}
	}

	@Override
	public final void onCommand(final CommandEvent event) {
		if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			this.updateSaveButton();
		}
	}

	@Override
	protected final Control createControl(final Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			final Composite area = WindowSupport.createComposite(parent);
			final GridLayoutHelper grid = GridLayoutHelper.create(area);
			grid.beginRows();
			boolean spaceBefore = false;
			final Iterator itOptions = this.options.iterator();
			while (itOptions.hasNext()) {
				final SaveOption option = (SaveOption) itOptions.next();
				final CheckBox control = option.createPanel(this, area);
				control.addFilter(this.controlGroup);
				// spaceBefore is false only for the first option, so a spacer goes between
				// consecutive boxes and never before the first.
				if (spaceBefore) {
					grid.addSpacer();
				}
				spaceBefore = true;
				grid.add(control, grid.getColumnCount(), 0);
			}
			if (area == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return area;
			}
		}
	}

	@Override
	protected void configureShell(final Shell shell) {
		if (shell == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			super.configureShell(shell);
			this.updateSaveButton();
		}
	}

	@Override
	protected final void createButtons(final LayoutBuilder builder) {
		if (builder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			final Button saveButton = builder.addButton(this.saveButton, Icons.PRIMARY);
			// The discard button exists only when showDiscard is set, and only then are Save and
			// Discard added to controlGroup.
			final Button discardButton = this.showDiscard ? builder.addButton(new DialogButtonAction(this, "Discard Changes", 2), Icons.SECONDARY) : null;
			builder.addButton(new DialogButtonAction(this, Messages.getCancelLabel(), -1), Icons.CANCEL);
			if (discardButton != null) {
				this.controlGroup.add(saveButton);
				this.controlGroup.add(discardButton);
			}
			this.setDefaultButton((Button) saveButton);
		}
	}

	protected final SaveOption addOption(final String title, final boolean selected, final boolean unmodified, final String text) {
		final SaveOption result = new SaveOption(title, selected, unmodified, text);
		this.options.add(result);
		return result;
	}

	/**
	 * Enables Save when any option's box is selected, stopping at the first one found; with no
	 * options, Save is disabled.
	 */
	private void updateSaveButton() {
		boolean isDirty = false;
		Iterator itOptions = this.options.iterator();

		while (itOptions.hasNext()) {
			SaveOption option = (SaveOption) itOptions.next();
			if (option.isDirty()) {
				isDirty = true;
				break;
			}
		}
		saveButton.setEnabled(isDirty);
	}

	/**
	 * Builds an option's label; for example, config.xml with version rev 3 gives config.xml file
	 * (rev 3), while a version for which Strings.isEmpty holds gives just config.xml file.
	 */
	static String describeFile(final String fileName, final String version) {
		final StringBuilder text = new StringBuilder();
		text.append(fileName);
		text.append(" file");
		if (!Strings.isEmpty(version)) {
			text.append(" (");
			text.append(version);
			text.append(")");
		}
		return text.toString();
	}
}
