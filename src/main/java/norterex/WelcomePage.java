/*
 * First dialog page, offering three choices: add or create a local repository, clone one, or
 * reopen a recently used one from a list. refreshRecentList fills the list and picks the radio,
 * and listeners keep the reopen radio in step with the list. validate accepts reopening only for a
 * non-empty selection that has no pinned entries. onOk copies the chosen radios and repositories
 * into fields, and callers read the result through the getters.
 */
package norterex;

import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.WindowSettings;
import com.miratra.core.gui.WindowSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class WelcomePage
	extends AbstractDialog
	implements CommitValidator {
	private static final String SIZE_KEY = "size";
	/**
	 * Read from the welcome.maxNonFavorite setting; refreshRecentList keeps at most this many
	 * non-favorite entries.
	 */
	private static final int maxNonFavorite = ConfigReader.getInt("welcome.maxNonFavorite", 0, 10000, 5);
	final RepositoryManager repositoryManager;
	private RadioButton addExistingRadio;
	private RadioButton cloneRadio;
	RadioButton reopenRadio;
	private AccountTable recentList;
	/**
	 * Set in initFocus; before that, validation failures carry no message.
	 */
	private boolean completed;
	private Set selectedRepositories;
	private boolean addExistingSelected;
	private boolean cloneSelected;
	private WindowSettings dialogSettings;

	public WelcomePage(@NotNull RepositoryManager manager, @NotNull ActionContext context) {
		super(
			2160,
			"What do you want to do?",
			"Select whether to open a new, local repository, " +
				"clone a (remote) repository or open an existing repository.",
			IconRegistry.getSymbolImage(),
			context);
		repositoryManager = manager;

		setTitle("Welcome to " + AppInfo.getTitle());

		getOkButton().setText(Messages.getNextText());
	}

	/**
	 * The dialog opens with the size these settings remember, and keeps its size there as it
	 * closes.
	 */
	public void setDialogSettings(@NotNull WindowSettings dialogSettings) {
		this.dialogSettings = dialogSettings;
		setSize(dialogSettings.getSize(SIZE_KEY, SWT.DEFAULT, SWT.DEFAULT));
	}

	@Override
	protected void saveState() {
		final Shell shell = getShell();
		if (dialogSettings != null && shell != null && !shell.isDisposed()) {
			final Point size = shell.getSize();
			// Writes the shell's current width and height into the Point the settings return for
			// the size key; nothing is written when no settings were given or the shell is gone.
			final Point kept = dialogSettings.getSize(SIZE_KEY, size.x, size.y);
			kept.x = size.x;
			kept.y = size.y;
		}
		super.saveState();
	}

	@Override
	@NotNull
	protected Control createControl(@NotNull Composite parent) {
		final Composite composite = WindowSupport.createComposite(parent);

		RadioGroup group = new RadioGroup();
		addExistingRadio = new RadioButton("Add an existing local or create a new repository", group, composite);
		cloneRadio = new RadioButton("Clone existing repository", group, composite);
		reopenRadio = new RadioButton(Translator.translate("Reopen previously used repository"), group, composite);

		recentList = new AccountTable(false, composite);
		recentList.setShowHeader(false);
		recentList.setRenderer(new RepositoryRenderer(
			this,
			""));
		recentList.initialize();
		recentList.setPreferredSize(7, 200);

		// 15 = SWT.FocusIn
		recentList.getTable().addListener(SWT.FocusIn, new ChooserEventListener(this));
		refreshRecentList();

		recentList.addSelectionCallback(new SelectionChangeListener(this));

		bindRadios(getBinder());

		final ChangeRefreshListener listener = new ChangeRefreshListener(this);
		// A ListenerRemover built with this page and listener is attached to the table's Dispose
		// event.
		repositoryManager.addListener(listener);
		// 12 = SWT.Dispose
		recentList.getTable().addListener(SWT.Dispose, new ListenerRemover(this, listener));

		// The inherited listener field goes on the radios, not the local ChangeRefreshListener
		// that shadows it.
		addExistingRadio.addListener(this.listener);
		cloneRadio.addListener(this.listener);
		reopenRadio.addListener(this.listener);
		recentList.setDefaultAction(getOkButton());

		// Rows are added in order, giving radio rows 0, 2 and 4 with gaps between them, and the
		// fill row 6 where the list sits in the second, fill column.
		GridLayoutHelper h = GridLayoutHelper.create(composite);
		h.addIndentColumn();
		h.addFillColumn();
		h.addRow();
		h.addGapRow();
		h.addRow();
		h.addGapRow();
		h.addRow();
		h.addGapRow();
		h.addFillRow();
		h.place(addExistingRadio, 0, 0, 1, 2);
		h.place(cloneRadio, 2, 0, 1, 2);
		h.place(reopenRadio, 4, 0, 1, 2);
		h.place(recentList.getControl(), 6, 1);

		return composite;
	}

	@Override
	public void validate(@NotNull CommandEvent event)
		throws InvalidFileException {
		// Adding or cloning needs no list selection, so validation passes at once.
		if (addExistingRadio.isSelected() || cloneRadio.isSelected()) {
			return;
		}

		List repositories = getRepositoriesToOpen();

		if (repositories.isEmpty()) {
			throw new InvalidFileException();
		}
		for (Iterator iterator = repositories.iterator(); iterator.hasNext(); ) {
			Repository4 repository = (Repository4) iterator.next();
			// A pinned repository cannot be chosen; the message is only shown once the page has
			// had focus.
			if (repository.isPinned()) {
				if (completed) {
					throw new InvalidFileException("Select a not-yet-opened repository.");
				}
				throw new InvalidFileException();
			}
		}
	}

	@Override
	protected void onOk() {
		// Captured here so the getters report the choice made at OK rather than the live widget
		// state.
		selectedRepositories = new HashSet(getRepositoriesToOpen());
		addExistingSelected = addExistingRadio.isSelected();
		cloneSelected = cloneRadio.isSelected();

		super.onOk();
	}

	@Override
	protected void initFocus() {
		completed = true;

		super.initFocus();
	}

	/**
	 * Cancel only closes the page when the recent list is empty; otherwise it selects the first
	 * entry and moves the focus to the list.
	 */
	@Override
	protected void onCancel() {
		// With recent entries present, the first one takes the focus as the page opens.
		if (recentList.getItemCount() > 0) {
			recentList.selectFirst();
			recentList.setFocus();
			return;
		}

		super.onCancel();
	}

	@NotNull
	public Set getSelectedRepositories() {
		return selectedRepositories;
	}

	public boolean isAddExistingSelected() {
		return addExistingSelected;
	}

	public boolean isCloneSelected() {
		return cloneSelected;
	}

	private List getRepositoriesToOpen() {
		return reopenRadio.isSelected() ? recentList.getSelectedItems() : Collections.emptyList();
	}

	/**
	 * Non-favorites are counted in list order, so the earliest ones are kept. With maxNonFavorite
	 * 5, seven unpinned non-favorites and two favorites leave the first five plus both favorites,
	 * and a value of 0 drops every non-favorite.
	 */
	final void refreshRecentList() {
		List list = new ArrayList(repositoryManager.getRecentlyUsed());
		int count = maxNonFavorite;

		// Drops already opened repositories and keeps all favorites, but only a limited number of the others.
		for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
			Repository4 repository = (Repository4) iterator.next();

			if (repository.isPinned()) {
				iterator.remove();
				continue;
			}

			if (repository.isFavorite()) {
				continue;
			}

			if (count == 0) {
				iterator.remove();
			} else {
				count--;
			}
		}

		recentList.setItems(list);

		// An empty list falls back to the add option and disables the reopen radio and the list;
		// otherwise reopen is selected.
		if (recentList.getItemCount() == 0) {
			addExistingRadio.select();
			reopenRadio.setEnabled(false);
			recentList.setEnabled(false);
		} else {
			reopenRadio.setEnabled(true);
			reopenRadio.select();
			recentList.setEnabled(true);
		}

		updateButtons();
	}

	private void bindRadios(FieldBinder fieldBinder) {
		fieldBinder.bind(addExistingRadio, this);
		fieldBinder.bind(cloneRadio, this);
		fieldBinder.bind(reopenRadio, this);
	}
}
