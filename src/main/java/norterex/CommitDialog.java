/*
 * Dialog that lets the user pick changed files, write a commit message and choose move detection
 * and amend. createControl builds a split with the file selection tree in one half and the message
 * panel and two check boxes in the other. Both selection changes and message panel commands rerun
 * validation, which decides whether OK is enabled. On OK the selection and check box states are
 * copied into fields that callers read through the getters. When the dialog closes, the message
 * text is written back to the pending message store.
 */
package norterex;

import com.miratra.core.gui.LabelFactory;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.SelectionChangeListener;
import com.miratra.core.gui.WindowSettings;
import com.miratra.core.gui.VerticalSplit;
import com.miratra.core.gui.WindowSupport;
import org.jetbrains.annotations.NotNull;

final class CommitDialog extends AbstractDialog implements SelectionChangeListener<FileSelectionPanel>, CommandListener {

	/**
	 * Holds the constructor's previousMessage argument (the parent's short id from
	 * CommitPrecheckResult, or null); AmendListener puts it into the message field when amend is
	 * ticked.
	 */
	final String initialMessage;

	private final ToggleState2 preferences;
	private final CommitMessageOptions settings;
	private final PendingMessageStore precheck;
	private final ChangeList changes;
	private final boolean allowMoveDetection;
	private final boolean mergeMode;
	final CommitMessagePanel2 fileList;
	/**
	 * Holds the blockMessage argument; when non-null it becomes the amend label text and the amend
	 * box is disabled.
	 */
	private final String previousMessage;
	final CompareDispatcher selectionHandler;

	/**
	 * Created in createControl, so null before the controls exist; CommitSelectionProvider and
	 * onOk read it.
	 */
	FileSelectionPanel selection;

	private CheckBox detectMovesCheck;
	/**
	 * Read by AmendListener; like detectMovesCheck it exists only after createControl.
	 */
	CheckBox amendCheck;

	/**
	 * These three are set only in onOk, so after a cancel they stay null and false.
	 */
	private RepositorySet result;
	private boolean detectMovesChosen;
	private boolean amendChosen;

	public CommitDialog(ChangeList changes, boolean allowMoveDetection, boolean mergeMode, String previousMessage, String blockMessage, @NotNull CompareDispatcher selectionHandler,
	                    WorkingCopy changeset, @NotNull RepositoryContext context, @NotNull WindowSettings dialogs, @NotNull ToggleState2 preferences, @NotNull CommitMessageOptions settings, @NotNull PendingMessageStore precheck, @NotNull ActionContext actionContext) {
		// Merge mode changes the title and description passed to the base class; setTitle and
		// setHeader below set them again from CommitStrings.
		super(2160, mergeMode ? "Confirm merge commit" : "Commit local changes", mergeMode ? "Confirm that you want to commit the current merge." : "Select the files you want to commit and provide a commit message.", DvcsIcons.getCommitIcon(), actionContext);

		this.changes = changes;
		this.allowMoveDetection = allowMoveDetection;
		this.mergeMode = mergeMode;
		this.initialMessage = previousMessage;
		this.previousMessage = blockMessage;
		this.selectionHandler = selectionHandler;
		this.preferences = preferences;
		this.settings = settings;
		this.precheck = precheck;

		// The changeset is null when there is no parent revision, in which case the message panel
		// gets no locator cache.
		fileList = CommitViewFactory.create(changeset, context, settings, getActionContext());

		// Size comes from the dialog settings under the "hg.commit" key, with 630 by 550 passed as
		// the defaults.
		setSize(dialogs.getSize("hg.commit", 630, 550));
		setTitle(CommitStrings.getCommitLabel());
		setHeader(CommitStrings.getCommitHeader());
	}

	@Override
	public void selectionChanged(@NotNull FileSelectionPanel panel) {
		showValidation(validateSelection(), fileList.getPlaceholderText());
	}

	@NotNull
	@Override
	protected Control createControl(@NotNull Composite composite) {
		Composite content = WindowSupport.createComposite(composite);

		VerticalSplit shell = WindowSupport.createVerticalSplit(content);
		shell.setRatio(0.5);
		selection = new FileSelectionPanel(ChangeEntryPresenter.INSTANCE);
		selection.setListener(this);
		createFileTree(shell);

		Composite messageComposite = WindowSupport.createComposite(shell);
		final FileSetProvider selectionProvider = new CommitSelectionProvider(this);
		Control left = fileList.createPanelWithHistory(selectionProvider, messageComposite);
		fileList.addListener(this);

		// Restores text already held by the pending message store, such as a message saved by
		// onClose when the dialog was last closed.
		String msg = precheck.getText();
		if (msg != null) {
			fileList.setText(msg);
		}

		// Fills the file tree only after the message panel exists.
		applyFilter();

		detectMovesCheck = new CheckBox("Detect moves", messageComposite);
		// Starts from the stored preference; onOk writes the chosen value back.
		detectMovesCheck.setSelected(preferences.isSelected());

		LabelFactory amendLabel = new LabelFactory();
		amendCheck = new CheckBox("Amend", amendLabel, messageComposite);
		amendLabel.setText(previousMessage);
		// A block reason from the applicability check shows as the amend label and prevents
		// amending.
		if (previousMessage != null) {
			amendCheck.setEnabled(false);
		}
		// Amend always starts unticked, whatever the preference or block state.
		amendCheck.setSelected(false);
		amendCheck.addListener(new AmendListener(this));

		fileList.bindButton(controlGroup);
		detectMovesCheck.addFilter(controlGroup);
		amendCheck.addFilter(controlGroup);

		GridLayoutHelper layout = GridLayoutHelper.create(messageComposite);
		layout.reset();
		layout.margins();
		layout.fill();
		layout.spacing();
		layout.fill();
		layout.spacing();
		layout.add(left, 0, 0);
		layout.add(detectMovesCheck.getControl(), 2, 0);
		layout.add(amendCheck, 4, 0);

		GridLayoutHelper outerLayout = GridLayoutHelper.create(content);
		outerLayout.reset();
		outerLayout.margins();
		outerLayout.add(shell, 0, 0);
		return content;
	}

	@Override
	protected void onClose(int code) {
		final String text = fileList.getText();
		// The message is saved on every close, cancel included; a store failure is only logged so
		// the dialog still closes.
		try {
			precheck.setText(text);
		} catch (ProcessException e) {
			LoggerFactory.getLogger("norterex.commit").error(e.getMessage(), e);
		}
		super.onClose(code);
	}

	@Override
	protected void onOk() {
		// Captured before super.onOk so CommitPostAction can read the choices through the getters
		// after the dialog is gone.
		result = selection.buildSelection();
		detectMovesChosen = detectMovesCheck.isSelected();
		amendChosen = amendCheck.isSelected();
		preferences.setSelected(detectMovesChosen);
		super.onOk();
	}

	@Override
	public void onCommand(@NotNull CommandEvent incommand) {
		showValidation(validateSelection(), fileList.getPlaceholderText());
	}

	@Override
	protected void initFocus() {
		fileList.focus();
	}

	public RepositorySet getResult() {
		return result;
	}

	public boolean isDetectMovesChecked() {
		return detectMovesChosen;
	}

	public boolean isAmendChecked() {
		return amendChosen;
	}

	/**
	 * With move detection allowed, entries pass through MissingUntrackedFilter, which is built
	 * with the spell check and template settings; otherwise every entry is accepted.
	 */
	private void applyFilter() {
		final boolean spellCheck = settings.isSpellCheckEnabled();
		final boolean template = settings.isTemplateEnabled();
		selection.refresh(changes, allowMoveDetection ? new MissingUntrackedFilter(this, spellCheck, template) : RepositoryFileEntryFilter.ACCEPT_ALL);
	}

	private void createFileTree(Composite composite) {
		final Composite container = WindowSupport.createComposite(composite);
		final ItemCallback compareCallback = new CompareWithHeadCallback(this);

		final Control fileComposite;
		// Merge mode uses the plain file control; both variants get the same 200 and 400 arguments
		// and the compare-with-head callback.
		if (mergeMode) {
			fileComposite = selection.createPlainControl(200, 400, compareCallback, container);
		} else {
			fileComposite = selection.createControl(200, 400, compareCallback, container);
		}

		final GridLayoutHelper gridLayouter = GridLayoutHelper.create(container);
		gridLayouter.reset();
		gridLayouter.margins();
		gridLayouter.fill();

		gridLayouter.add(fileComposite, 0, 0);
	}

	private String validateSelection() {
		// A merge commit needs no file selection, so merge mode never reports a selection error.
		if (mergeMode) {
			return null;
		}
		return selection.isEmpty() ? "Select at least one file to commit." : null;
	}

	private void showValidation(String validationError, String spellError) {
		// The selection error takes precedence over the message panel's placeholder text, and
		// either one disables OK. For example, with no file selected the text "Select at least one
		// file to commit." is shown even if a placeholder text is also present. The second
		// argument is true only when both are null.
		setMessage(Strings.normalize(validationError != null ? validationError : spellError), validationError == null && spellError == null);
		setOkEnabled(validationError == null && spellError == null);
	}

}
