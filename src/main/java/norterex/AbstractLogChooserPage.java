/*
 * Base dialog page that hosts a CommitLogPanel, whose result subclasses read in applyChooser
 * during validation. When the page gets focus it starts a chooser refresh. The page stays disabled
 * until that refresh's callback has run, because the state it applies is loaded && enabled.
 * Selection changes in the commit table update the buttons, and closing the page disposes the
 * chooser.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractLogChooserPage
	extends AbstractDialog {
	private final CommitLogPanel logChooser;
	boolean enabled = true;
	/**
	 * RunAndEnableRunnable sets this once the first refresh has finished; until then setEnabled
	 * always passes false to applyEnabled.
	 */
	boolean loaded;

	protected AbstractLogChooserPage(@NotNull BranchContext branchContext, @NotNull String title, @NotNull String description, Image image,
									 LogRootSettings defaultRoots, @NotNull ChooserServices chooserServices,
									 @NotNull ActionContext context) {
		super(
			268437616,
			title,
			description,
			image,
			context);

		logChooser = new CommitLogPanel(branchContext, chooserServices, defaultRoots, new TaskProblemSink(this, context), context);
	}

	@Override
	protected final void validate()
		throws InvalidFileException {
		applyChooser(logChooser);
	}

	@Override
	protected final void initFocus() {
		super.initFocus();

		Runnable runable = getLoadedCallback();
		// The wrapper runs the subclass callback first, then marks the page loaded and applies the
		// remembered enabled flag.
		logChooser.runRefresh(new RunAndEnableRunnable(this, runable));
	}

	@Override
	protected final void setEnabled(boolean enabled) {
		this.enabled = enabled;
		applyEnabled(loaded && enabled);
	}

	protected void applyEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	@Override
	protected void onClose(int page) {
		super.onClose(page);
		// The chooser is disposed when the dialog closes, so it cannot be used afterwards.
		logChooser.dispose();
	}

	@NotNull
	protected Runnable getLoadedCallback() {
		return AbstractCallbacks.NO_OP;
	}

	protected abstract void applyChooser(@NotNull CommitLogPanel logChooser)
		throws InvalidFileException;

	protected final CommitLogPanel getChooser() {
		return logChooser;
	}

	protected Control createChooserControl(Composite parent) {
		Control control = logChooser.createControl(parent);
		logChooser.addAction(getChooserOptions());
		logChooser.getCommitTable().addSelectionCallback(new ChooserRefreshListener(this));

		return control;
	}

	protected ActionItem getChooserOptions() {
		// Subclasses may return a different action to attach to the chooser.
		return getOkButton();
	}

	protected void onCompleted() {
		updateButtons();
	}

	protected void applyFilter(AccountFilter filter) {
		logChooser.attachFilterButton(filter);
	}
}
