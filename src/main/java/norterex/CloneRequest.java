/*
 * Drives a wizard dialog through a fixed cycle: setAction opens it, building its pages calls
 * onStart, each OK press goes to a page's check, and resolve closes it. The first page added is
 * remembered and gets every OK press. The dialog never closes on OK by itself, only through
 * resolve, which closes it with OK and so runs the action.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wizard that asks for a clone source and resolves it. Setting its action opens it; as it builds
 * its pages, {@link #onStart()} attaches the page that asks for the source and starts the
 * resolving. OK runs the shown page's check of the source, and {@link #resolve(SubmoduleResolver)}
 * ends it: the subclass builds its result in {@link #onResolved()} and the dialog closes with OK,
 * which runs the action.
 */
abstract class CloneRequest extends PanelHost {

	/**
	 * The first page passed to addPage; later pages never replace it, and it stays null until
	 * onStart adds one.
	 */
	@Nullable
	private WizardPage firstPage;

	protected CloneRequest(int style, @NotNull ActionContext actionContext) {
		super(style, actionContext);
	}

	/**
	 * Attaches the pages and starts resolving; called while the dialog builds its content.
	 */
	protected abstract void onStart();

	/**
	 * Called once resolving is done, before the dialog closes with OK.
	 */
	protected abstract void onResolved();

	/**
	 * Opens the dialog; the action runs when it closes with OK.
	 */
	public void setAction(@NotNull AbstractAction action) {
		open(action);
	}

	/**
	 * Ends the resolving by the given resolver and closes the dialog with OK.
	 */
	public void resolve(@NotNull SubmoduleResolver resolver) {
		Preconditions.checkNotNull(resolver);
		// The subclass builds its result before onClose(OK) runs the action, so the action already
		// sees that result.
		onResolved();
		onClose(OK);
	}

	@Override
	protected void createPages() {
		onStart();
	}

	@Override
	public void addPage(@NotNull WizardPage page) {
		super.addPage(page);
		if (firstPage == null) {
			firstPage = page;
		}
	}

	/**
	 * Checks the source on the page instead of closing: the dialog closes with OK by itself once
	 * resolving is done.
	 */
	@Override
	protected void onOk() {
		// With no page added yet, OK does nothing and the dialog stays open.
		if (firstPage != null) {
			firstPage.performClone();
		}
	}
}
