/*
 * Dialog that asks for a shelve name, offering existing names in a combo. On OK a new name
 * finishes at once. An existing name opens an amend-or-overwrite prompt, whose callback calls
 * finishShelve later. finishShelve stores the amend flag and closes the dialog, after which
 * getShelveName and isAmend are read.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.WindowSupport;

final class ShelveNameDialog extends AbstractDialog implements CommitValidator {

	/**
	 * Shelve names that already exist; they fill the combo and are checked in onOk.
	 */
	private final List existingNames;

	private String shelveName;
	private boolean amend;

	private ComboField nameField;

	public ShelveNameDialog(List existingNames, @NotNull ActionContext owner) {
		super(268437600, "Stash working directory changes away", "The saved shelve can be applied later.", DvcsIcons.getStashSaveIcon(), owner);

		this.existingNames = existingNames;

		setTitle(StashTexts.getSaveStashName());
		getOkButton().setText(StashTexts.getSaveName());
	}

	@Override
	public void validate(@NotNull CommandEvent field) throws InvalidFileException {
		// The binder in createControl registers this validator only for nameField.
		Preconditions.checkArgument(field == nameField);

		String text = nameField.getText();

		// Only a null text is rejected; any non-null text, including one matching an existing
		// shelve, passes here.
		if (text == null)
			throw new InvalidFileException();
	}

	@NotNull
	@Override
	protected Control createControl(@NotNull Composite parent) {
		Composite composite = WindowSupport.createComposite(parent);

		nameField = new ComboField("Shelve Name", composite);
		nameField.setItems(existingNames, false);

		getBinder().bind(nameField, this);

		GridLayoutHelper layout = GridLayoutHelper.create(composite);
		layout.spanAll();
		layout.setSpacing();
		layout.setMargin();
		layout.fillVertical();

		layout.place(nameField, 0, 0);

		return composite;
	}

	@Override
	protected void onOk() {
		shelveName = Preconditions.checkNotNull(nameField.getText());

		// Example: existing ["wip"] and a typed "wip" opens the prompt; choosing Amend leaves
		// amend true, Overwrite leaves it false.
		if (existingNames.contains(shelveName)) {
			ConfirmDialog optionDialog = ConfirmDialog.show(getShell(),
											   "Do you want to amend or overwrite the existing shelve?",
											   "The shelve '" + shelveName + "' already exists. You either can amend or " +
													   "overwrite it, or click " + Messages.getChangeNameLabel() + " to choose " +
													   "a different name.", "Amend",
											   "Overwrite", true, true, getActionContext());

			optionDialog.open(new AmendOverwriteCallback(this));
			return;
		}

		// A fresh name needs no prompt and finishes with both flags false.
		finishShelve(false, false);
	}

	public String getShelveName() {
		return shelveName;
	}

	public boolean isAmend() {
		return amend;
	}

	// only the amend choice is stored and handed on to the shelve task
	void finishShelve(boolean amendChosen, boolean overwriteChosen) {
		// Only the amend choice is kept here, so amend ends up true when the user picks
		// Amend.
		amend = amendChosen;
		// Closing happens only here, so with a clashing name the dialog stays open until a prompt
		// button calls finishShelve.
		super.onOk();
	}
}
