/*
 * Dialog that asks for a commit author's name and e-mail using a PersonInputPage form. The initial
 * pair fills the form once its controls exist. onOk replaces the stored pair with the form's
 * identity, and getAuthor then returns that pair to EditAuthorCallback.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class EditAuthorDialog
	extends AbstractDialog {
	private final PersonInputPage authorForm;
	private Pair author;

	public EditAuthorDialog(@Nullable Pair author, @NotNull ActionContext actionContext,
		WindowSettings windowSettings) {

		super(268437616, "Edit commit author",
			"Enter the new commit author and its e-mail address.", null, actionContext);

		authorForm = new PersonInputPage(null);

		this.author = author;

		setTitle("Edit Author");
		getOkButton().setText("Set Author");

		// The size comes from the window settings under the key "editAuthor", with 300 by 100 as
		// the default.
		setSize(windowSettings.getSize("editAuthor", 300, 100));
	}

	@NotNull
	@Override
	protected Control createControl(@NotNull Composite parent) {
		// Values can only be filled after the form's controls are created, so pre-filling happens
		// here rather than in the constructor.
		Control control = authorForm.createControl(getBinder(), parent);
		if (author != null) {
			authorForm.setValues((String) author.getFirst(), (String) author.getSecond());
		}

		return control;
	}

	@Override
	protected void onOk() {
		// Stored before delegating to super.onOk. Until OK is taken, getAuthor returns the pair
		// given to the constructor.
		author = authorForm.getIdentity();
		super.onOk();
	}

	@NotNull
	public Pair getAuthor() {
		return author;
	}

}
