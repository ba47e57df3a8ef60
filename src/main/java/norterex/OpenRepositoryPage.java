/*
 * Dialog that takes a local directory and decides how to open it. onOk classifies the path as Git,
 * Mercurial or neither, stepping up to the parent when the path names an admin directory. It
 * refuses SVN working copies and otherwise offers to initialize a new repository. Every accepted
 * path reaches selectDirectory, either directly or through InitGitAction, InitMercurialAction or
 * VcsChoiceAction. selectDirectory records the directory, the initialize flag and a flag that is
 * true for Git, stores the path as the last one used, and then runs the base dialog's OK handling.
 * Callers read the outcome through the three getters.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.WindowSupport;

final class OpenRepositoryPage extends AbstractDialog implements CommitValidator
{
	/**
	 * When a directory is both a Git and a Mercurial repository, true makes onOk treat it as
	 * Mercurial.
	 */
	private final boolean preferClone;
	private final GitExecutor gitExecutor;
	private final HgExecutor hgExecutor;
	private final RepositoryManager repositoryManager;
	private final RecentRepositoriesPreferences recentRepositories;
	private final TextFormatter textFormatter;
	/**
	 * Created in createControl; validate and onOk both read it, so they depend on the controls
	 * already existing.
	 */
	private PathSelectionDialog chooserPanel;


	private File selectedDirectory;
	/**
	 * True when Git was chosen, whether the repository already exists or is to be initialized;
	 * false for Mercurial.
	 */
	private boolean convertRequested;
	private boolean initializeRequested;

	public OpenRepositoryPage(
		final boolean preferClone,
		@NotNull final GitExecutor gitExecutor,
		@NotNull final HgExecutor hgExecutor,
		@NotNull final RepositoryManager repositoryManager,
		@NotNull final RecentRepositoriesPreferences recentRepositories,
		@NotNull final TextFormatter textFormatter,
		@NotNull final ActionContext owner)
	{
		super(
			268437616,
			"Add existing or create new repository",
			"Specify the local Git or Mercurial repository to open. To create a new repository, specify an empty directory.",
			DvcsIcons.getAddRepoIcon(),
			owner);

		this.preferClone = preferClone;
		this.gitExecutor = gitExecutor;
		this.hgExecutor = hgExecutor;
		this.repositoryManager = repositoryManager;
		this.recentRepositories = recentRepositories;
		this.textFormatter = textFormatter;

		setTitle(AddRepositoryTexts.getTitle());
	}

	@Override
	public void validate(@NotNull final CommandEvent stateProvider) throws InvalidFileException
	{
		// Only the path field is checked; every other bound control passes.
		if (stateProvider == chooserPanel.getPathControl())
		{
			final File file = chooserPanel.getFile();
			// Rejects an empty path, a relative path or a regular file. An absolute path that does
			// not exist yet passes, and onOk then offers to initialize it.
			if (file == null
				|| !file.isAbsolute()
				|| file.isFile())
			{
				throw new InvalidFileException("Please specify the root directory of a Git or Mercurial repository.");
			}
		}
	}

	@Override
	@NotNull
	protected Control createControl(@NotNull final Composite parent)
	{
		final Composite composite = WindowSupport.createComposite(parent);

		chooserPanel =
			FileListDialog.createDialog(
				AddRepositoryTexts.getRepositoryLabel(),
				AddRepositoryTexts.getInstructions(),
				repositoryManager,
				getActionContext(),
				composite);
		// Starts from the last project path that selectDirectory recorded.
		chooserPanel.setFile(recentRepositories.getLastProjectPath());
		// The last path is selected, so what is typed replaces it.
		((org.eclipse.swt.widgets.Text) chooserPanel.getFocusTarget()).selectAll();

		final GridLayoutHelper layout = GridLayoutHelper.create(composite);
		layout.addFillColumn();
		layout.place(chooserPanel.getPathControl(), 0, 0);
		layout.place(chooserPanel.getBrowseControl(), 0, 1);
		// Binding with this page as validator sends changes to the path field through validate.
		getBinder().bind(chooserPanel.getPathControl(), this);

		chooserPanel.setViewSource(listener);

		return composite;
	}

	@Override
	protected void onOk()
	{
		File file = chooserPanel.getFile();
		// With no path, OK does nothing and the dialog stays open.
		if (file == null)
		{
			return;
		}

		final File dotDirParent;
		// Example: a path whose last segment matches the Git or Mercurial admin directory name
		// keeps its parent as a fallback, so selecting the admin folder still opens the working
		// tree above it.
		if (file.getName().equals(LocalRepository2.DOT_GIT.getName())
			|| file.getName().equals(Repository5.HG_DIR.getName()))
		{
			dotDirParent = file.getParentFile();
		}
		else
		{
			dotDirParent = null;
		}

		boolean gitRepository =
			LocalRepository2.hasAdminDir(file, gitExecutor.getFileSystem());
		boolean mercurialRepository =
			Repository5.isRepository(file);

		// The parent is tried only when the path itself is not a repository, and it replaces the
		// path only when the parent is one.
		if (!gitRepository
			&& !mercurialRepository
			&& dotDirParent != null)
		{
			gitRepository =
				LocalRepository2.hasAdminDir(dotDirParent, gitExecutor.getFileSystem());
			mercurialRepository =
				Repository5.isRepository(dotDirParent);
			if (gitRepository || mercurialRepository)
			{
				file = dotDirParent;
			}
		}

		if (!gitRepository && !mercurialRepository)
		{
			// An SVN working copy is reported and refused instead of being initialized.
			if (SvnWorkingCopies.findRoot(file) != null)
			{
				Dialogs.showInfo(
					AddRepositoryTexts.getTitle(),
					"Can't open SVN working copy, please re-clone with " + AppInfo.getTitle() + ".",
					"You are trying to open an existing SVN working copy which is not possible with " + AppInfo.getTitle()
						+ ". Instead, please use " + textFormatter.format(ActionKeys.REPOSITORY_CLONE)
						+ " to create a Git clone of your SVN repository (i.e. a working copy based on Git instead of SVN).",
					false,
					getActionContext());
				return;
			}

			final File directory = file;

			final String message =
				"The specified directory does not appear to be a valid Git or Mercurial repository.";

			// With no Git executable, only Mercurial is offered. With Git but no Mercurial, only
			// Git is offered. With both, the user picks, with Git as the first choice.
			if (!gitExecutor.hasFile())
			{
				new ConfirmDialog(
					AddRepositoryTexts.getTitle(),
					"Should '" + file.getName() + "' be initialized as a new Mercurial repository?",
					message,
					"Initialize",
					false,
					null,
					getActionContext())
					.open(new InitMercurialAction(this, directory));
			}
			else if (!hgExecutor.hasFile())
			{
				new ConfirmDialog(
					AddRepositoryTexts.getTitle(),
					"Should '" + file.getName() + "' be initialized as a new Git repository?",
					message,
					"Initialize",
					false,
					null,
					getActionContext())
					.open(new InitGitAction(this, directory));
			}
			else
			{
				ConfirmDialog.show(
					AddRepositoryTexts.getTitle(),
					"What VCS should be used to initialize '" + file.getName() + "'?",
					message,
					"Git",
					"Mercurial",
					true,
					false,
					getActionContext())
					.open(new VcsChoiceAction(this, directory));
			}

			return;
		}

		// Example: a directory holding both repository types opens as Git when preferClone is
		// false and as Mercurial when it is true; a single type passes through unchanged.
		gitRepository = gitRepository && (!mercurialRepository || !preferClone);
		boolean convert;

		if (gitRepository)
		{
			convert = true;
		}
		else
		{
			convert = false;
		}

		// Initialize is false here because the repository already exists.
		selectDirectory(file, false, convert);
	}

	public File getSelectedDirectory()
	{
		return selectedDirectory;
	}

	public boolean isConvertRequested()
	{
		return convertRequested;
	}

	public boolean isInitializeRequested()
	{
		return initializeRequested;
	}

	void selectDirectory(final File directory, final boolean initialize, final boolean convert)
	{
		selectedDirectory = directory;
		initializeRequested = initialize;
		convertRequested = convert;

		// Stored so that the next createControl starts from this directory.
		recentRepositories.setLastProjectPath(directory);

		super.onOk();
	}
}
