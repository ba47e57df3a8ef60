package norterex;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.TextFields;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;

public final class CloneRepositoryPage extends WizardPage implements CommitValidator
{
	/**
	 * Reads the newer key first and falls back to the older hyphenated key, defaulting to true
	 * when neither is set; when false, retainByExtension never narrows the candidate types.
	 */
	private static final boolean limitTypeDetectionBasedOnExtension = ConfigReader.getBoolean(
			"clone.limitTypeDetectionBasedOnExtension",
			ConfigReader.getBoolean("clone.limit-type-detection-based-on-extension", true)
	);
	/**
	 * Same newer-then-older key lookup, defaulting to false; when true, isSvnUrl accepts every
	 * scheme, including "file".
	 */
	private static final boolean svnFileProtocol = ConfigReader.getBoolean(
			"svn.fileProtocol",
			ConfigReader.getBoolean("svn.file-protocol", false)
	);
	private final @NotNull RepositoryManager context;
	private final String initialUrl;
	private final @Nullable File initialDirectory;
	private final @NotNull List allowedTypes;
	private final @NotNull PullRequestListing destination;
	private final @NotNull HostingProviderRegistry preferences;
	private final @NotNull RepositoryConfig repositoryModel;
	private final @NotNull SessionSpec hgSupport;
	private final @NotNull Config2 credentials;
	private final @NotNull ActionContext uiContext;
	private final @NotNull AbstractPanel jobRunner;
	private final @NotNull CloneListener mercurialSupport;
	private final @NotNull CloneDialogCallback cloneServices;

	private RadioButton typeField;
	private ProviderField providerField;
	private RadioButton fetchOptionField;
	private PathSelectionDialog localPathField;

	/**
	 * Returns a title and message pair when the host is one whose SVN server cannot be cloned, or
	 * null for any other host, including a null host.
	 */
	public static @Nullable Pair unsupportedHostError(String paramString)
	{
		boolean bool;
		if (paramString == null) {
			bool = true;
		} else {
			bool = false;
		}
		if (!bool)
		{
			String strLower = paramString.toLowerCase();
			if (strLower.contains("github.com")) {
				return new Pair("Can't clone an SVN repository from GitHub.", "GitHub uses a non-standard SVN server and hence those repositories can't be cloned with " + AppInfo.getTitle() + ".");
			}
			if (strLower.contains(".svn.codeplex.com")) {
				return new Pair("Can't clone an SVN repository from CodePlex.", "CodePlex uses a non-standard SVN server and hence those repositories can't be cloned with " + AppInfo.getTitle() + ".");
			}
			return null;
		}
		return null;
	}

	/**
	 * Takes a lower-cased scheme, not a whole URL; a null scheme is rejected and "file" is
	 * rejected unless svn.fileProtocol is set.
	 */
	public static boolean isSvnUrl(String paramString)
	{
		if (svnFileProtocol) {
			return true;
		}
		return (paramString != null) && (!paramString.equals("file"));
	}

	/**
	 * The type list must hold at least one entry and is copied, so later changes by the caller do
	 * not affect this page.
	 */
	public CloneRepositoryPage(
			@NotNull RepositoryManager paramRepositoryManager, String paramString, @Nullable File paramFile, List paramList, @NotNull PanelHost paramPanelHost, @NotNull PullRequestListing paramPullRequestListing, @NotNull HostingProviderRegistry paramHostingProviderRegistry, @NotNull RepositoryConfig paramRepositoryConfig, @NotNull SessionSpec paramRepoConfig, @NotNull CloneListener paramCloneOptions, @NotNull CloneDialogCallback paramCloneDialogCallback, @NotNull Config2 paramConfig2, @NotNull ActionContext paramActionContext)
	{
		super("Repository", paramPanelHost);
		if (paramRepositoryManager == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		if (paramPanelHost == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" }));
		}
		if (paramPullRequestListing == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" }));
		}
		if (paramHostingProviderRegistry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "6" }));
		}
		if (paramRepositoryConfig == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "7" }));
		}
		if (paramRepoConfig == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "8" }));
		}
		if (paramCloneOptions == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "9" }));
		}
		if (paramCloneDialogCallback == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "10" }));
		}
		if (paramConfig2 == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "11" }));
		}
		if (paramActionContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "12" }));
		}
		// An empty list would leave getDescription with nothing to describe and make it throw.
		Preconditions.checkArgument(paramList.size() > 0);
		context = paramRepositoryManager;
		initialUrl = paramString;
		initialDirectory = paramFile;
		allowedTypes = new ArrayList(paramList);
		destination = paramPullRequestListing;
		preferences = paramHostingProviderRegistry;
		repositoryModel = paramRepositoryConfig;
		hgSupport = paramRepoConfig;
		credentials = paramConfig2;
		uiContext = paramActionContext;
		jobRunner = new ToggleablePanel(false, this, getWizard(), paramConfig2);
		mercurialSupport = paramCloneOptions;
		cloneServices = paramCloneDialogCallback;
	}

	/**
	 * Only the URL combo and the local path control are checked; events from any other bound
	 * control pass.
	 */
	@Override
	public void validate(@NotNull CommandEvent paramCommandEvent)
			throws InvalidFileException
	{
		if (paramCommandEvent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		if (paramCommandEvent == providerField.getCombo())
		{
			String str = providerField.getValue();
			if (str == null) {
				throw new InvalidFileException(CloneStrings.getRemoteUrlHint());
			}
			RemoteUrl localRemoteUrl = RemoteUrl.parse(str);
			List types = detectRepositoryTypes(localRemoteUrl);
			if (types.isEmpty()) {
				throw new InvalidFileException(CloneStrings.getUnsupportedTypeMessage());
			}
		}
		else if (paramCommandEvent == localPathField.getPathControl())
		{
			File file = localPathField.getFile();
			// A local path passes only if it is the root of a repository type that is allowed
			// here; a null path fails the same way.
			if (file != null)
			{
				boolean bool = false;
				if ((allowedTypes.contains(ApplicationContext.GIT)) && (LocalRepository2.isRepositoryRoot(file, repositoryModel.getExecutor().getFileSystem()))) {
					bool = true;
				}
				if ((allowedTypes.contains(ApplicationContext.HG)) && (Repository5.hasHgDirectory(file))) {
					bool = true;
				}
				if (!bool) {
					throw new InvalidFileException(CloneStrings.getLocalRootHint());
				}
			}
			else
			{
				throw new InvalidFileException(CloneStrings.getLocalRootHint());
			}
		}
	}

	/**
	 * The checks run from the most types to the fewest, so the first match names every allowed
	 * type; Mercurial with Git or SVN but not all three falls through to the single-type text.
	 */
	@Override
	public String getDescription()
	{
		boolean bool1 = allowedTypes.contains(ApplicationContext.GIT);
		boolean bool2 = allowedTypes.contains(ApplicationContext.SVN);
		boolean bool3 = allowedTypes.contains(ApplicationContext.HG);
		if ((bool1) && (bool2) && (bool3)) {
			return "Specify the Git, Mercurial or SVN repository to clone.";
		}
		if ((bool1) && (bool2)) {
			return "Specify the Git or SVN repository to clone.";
		}
		if (bool1) {
			return "Specify the Git repository to clone.";
		}
		if (bool2) {
			return "Specify the SVN repository to clone.";
		}
		if (bool3) {
			return "Specify the Mercurial repository to clone.";
		}
		// Reached only if allowedTypes holds none of the three known types.
		throw new ConfigurationException();
	}

	@Override
	public Control createControl(@NotNull Composite paramComposite)
	{
		if (paramComposite == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		Composite localComposite = WindowSupport.createComposite(paramComposite);
		boolean bool1 = allowedTypes.contains(ApplicationContext.GIT);
		boolean bool2 = allowedTypes.contains(ApplicationContext.SVN);
		boolean bool3 = allowedTypes.contains(ApplicationContext.HG);
		RadioGroup localButtonGroup = new RadioGroup();

		// Both radio buttons share one group, so picking one clears the other.
		typeField = new RadioButton(CloneStrings.getRemoteRepoTypeName(bool1, bool2, bool3), localButtonGroup, localComposite);

		fetchOptionField = new RadioButton(CloneStrings.getLocalRepoTypeName(bool1, bool3), localButtonGroup, localComposite);

		// Cloning from a local directory is offered only for Git or Mercurial, never for SVN
		// alone.
		fetchOptionField.setEnabled((bool1) || (bool3));
		ComboField localLabeledField = new ComboField(CloneStrings.getRepositoryUrlLabel(), localComposite);

		providerField = new ProviderField(localLabeledField,
				"Provider",
				localComposite);
		String str = "ssh://user@server:port/repository-path" + (bool2 ? " or svn://server:port/repository-path" : "");

		Control localControl1 = TextFields.createHintedField(str, localComposite.getDisplay(), localComposite);

		localPathField = FileListDialog.createDialog(CloneStrings.getLocalDirectoryLabel(), CloneStrings.getLocalRepoHint(), context, uiContext, localComposite);

		Control localControl2 = jobRunner.createControl(localComposite);

		FormUtil.group(typeField, new FormItem[] { FormUtil.item(providerField), FormUtil.item(localControl1) });

		FormUtil.group(fetchOptionField, new FormItem[] { FormUtil.item(localPathField) });

		// Runs before the provider source is set and before binding, so a prefilled or clipboard
		// URL is already in the field when both happen.
		initUrlField(localLabeledField);

		providerField.setProviderSource(HostingProviderMenu.create(preferences, credentials, providerField, uiContext, localComposite.getShell()));

		localPathField.setFile(initialDirectory != null ? initialDirectory : destination.getLastProjectPath());

		// The remote URL mode is the default selection.
		typeField.select();

		FieldBinder localFieldBinder = getBinder();
		bindControls(localFieldBinder);

		AccountFilter localAccountFilter = AccountFilter.create();

		typeField.addFilter(localAccountFilter);
		providerField.apply(localAccountFilter);
		fetchOptionField.addFilter(localAccountFilter);
		localPathField.apply(localAccountFilter);
		// Called after every field has been passed to the filter.
		localAccountFilter.apply();

		GridLayoutHelper localGridLayoutHelper = GridLayoutHelper.create(localComposite);
		localGridLayoutHelper.beginLayout();
		localGridLayoutHelper.addSpacing();

		localGridLayoutHelper.beginSection();
		localGridLayoutHelper.addSeparator();

		localGridLayoutHelper.beginSection();
		localGridLayoutHelper.addSpacing();
		localGridLayoutHelper.labelAlign();

		localGridLayoutHelper.endRow();
		localGridLayoutHelper.labelAlign();

		localGridLayoutHelper.endRow();
		localGridLayoutHelper.labelAlign();

		localGridLayoutHelper.endSection();

		localGridLayoutHelper.labelAlign();

		localGridLayoutHelper.endRow();
		localGridLayoutHelper.labelAlign();

		localGridLayoutHelper.endSection();
		localGridLayoutHelper.labelAlign();

		localGridLayoutHelper.place(typeField, 0, 0, 1, 6);

		localGridLayoutHelper.place(providerField.getCombo(), 2, 1);
		localGridLayoutHelper.place(providerField.getFieldControl(), 2, 5, false, true, false, true);

		localGridLayoutHelper.place(localControl1, 4, 3, 1, 3);

		localGridLayoutHelper.place(fetchOptionField, 6, 0, 1, 6);

		localGridLayoutHelper.place(localPathField.getPathControl(), 8, 1);
		localGridLayoutHelper.place(localPathField.getBrowseControl(), 8, 5, false, true, false, true);

		localGridLayoutHelper.place(localControl2, 10, 0, 1, 6, false, true, true, true);
		// Never true at this point; the check only guards the @NotNull return.
		if (localComposite == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
		}
		return localComposite;
	}

	/**
	 * Next checks the source: the wizard's clone callbacks record what was found and show the page
	 * that follows.
	 */
	@Override
	public void onNext()
	{
		performClone();
	}

	/**
	 * Provider mode clones from the URL; local mode clones from a directory, and does nothing if
	 * that directory is no allowed repository root.
	 */
	@Override
	public void performClone()
	{
		if (providerField.isProviderMode()) {
			cloneFromUrl(providerField.getSelectedProvider());
		} else if (localPathField.isLocalMode())
		{
			File localFile = (File)Preconditions.checkNotNull(localPathField.getFile());
			destination.setLastProjectPath(localFile);

			GitExecutor localGitExecutor = repositoryModel.getExecutor();
			// Git is tried before Mercurial, so a directory that is a root of both is cloned as
			// Git.
			if ((allowedTypes.contains(ApplicationContext.GIT)) && (LocalRepository2.isRepositoryRoot(localFile, localGitExecutor.getFileSystem())))
			{
				ParentWindow localProgressMonitor = new TaskProblemSink(this, uiContext);
				jobRunner.runTask(new LocalGitCloneTask(cloneServices, localProgressMonitor, localGitExecutor, localFile));
			} else if ((allowedTypes.contains(ApplicationContext.HG)) && (Repository5.hasHgDirectory(localFile))) {
				mercurialSupport.onFile(localFile);
			}
		}
		else
		{
			throw new ConfigurationException();
		}
	}

	@Override
	public Control getFocusControl()
	{
		if (providerField.isProviderMode()) {
			return providerField.getFocusTarget();
		}
		if (localPathField.isLocalMode()) {
			return localPathField.getFocusTarget();
		}
		return super.getFocusControl();
	}

	private void initUrlField(@NotNull ComboField paramLabeledField)
	{
		// An explicit initial URL wins over the clipboard; the dropdown opens with history only
		// when no URL was found.
		String str = initialUrl != null ? initialUrl : getClipboardUrl(paramLabeledField.getControl().getDisplay());

		if (str != null) {
			paramLabeledField.setText(str);
		}
		paramLabeledField.setItems(destination.getItems(), str == null);
	}

	/**
	 * Returns clipboard text only if it is shorter than 500 characters, contains "://" and parses
	 * as a URI; otherwise null. The clipboard is disposed on every path.
	 */
	private String getClipboardUrl(@NotNull Display paramDisplay)
	{
		Clipboard localClipboard = new Clipboard(paramDisplay);
		try
		{
			Object localObject = localClipboard.getContents(TextTransfer.getInstance());
			if ((localObject instanceof String))
			{
				String str = (String)localObject;
				if ((str.length() < 500) &&
						(str.contains("://")))
				{
					URI localURI = new URI(str);
					String str1 = localURI.toString();
					return str1; } return null;
			}
			return null;
		}
		catch (URISyntaxException localURISyntaxException)
		{
			return null;
		}
		finally
		{
			localClipboard.dispose();
		}
	}

	private void bindControls(@NotNull FieldBinder paramFieldBinder)
	{
		paramFieldBinder.bind(typeField, this);
		paramFieldBinder.bind(fetchOptionField, this);

		paramFieldBinder.bind(providerField.getCombo(), this);

		paramFieldBinder.bind(localPathField.getPathControl(), this);
	}

	/**
	 * Does nothing for a URL with no matching type, because validate already reports that case.
	 */
	private void cloneFromUrl(String paramString)
	{
		RemoteUrl localRemoteUrl = RemoteUrl.parse(paramString);
		List list = detectRepositoryTypes(localRemoteUrl);
		if (list.isEmpty()) {
			return;
		}
		// For an SVN-capable URL on an unsupported SVN host, an error is shown only if SVN is the
		// sole candidate; otherwise SVN is dropped and the other types remain.
		if (list.contains(ApplicationContext.SVN))
		{
			Pair localPair = unsupportedHostError(localRemoteUrl.getHost());
			if (localPair != null)
			{
				if (list.size() == 1)
				{
					MessageDialog localMessageDialog = MessageDialog.create(
							getWizard().getShell(),
							(String)localPair.getFirst(),
							(String)localPair.getSecond(),
							false,
							null,
							uiContext);
					localMessageDialog.open(DialogOption.NONE);
					return;
				}
				list.remove(ApplicationContext.SVN);
			}
		}
		// One type starts at once; several open a chooser whose index refers to the same list
		// order.
		if (list.size() == 1)
		{
			startClone((ApplicationContext)list.get(0), localRemoteUrl);
		}
		else
		{
			ArrayList localArrayList = new ArrayList();
			Iterator localIterator = list.iterator();
			while (localIterator.hasNext())
			{
				ApplicationContext localApplicationContext = (ApplicationContext)localIterator.next();
				localArrayList.add(localApplicationContext.getDisplayName());
			}

			ChoiceDialog localChoiceDialog = ChoiceDialog.create(CloneTexts.getName(), "Select the type of repository you are going to clone.", "The specified URL protocol is ambiguous and may refer to different types of repositories.", localArrayList, 0, uiContext);

			localChoiceDialog.open(new RepositoryTypeChooser(this, list, localRemoteUrl));
		}
	}

	void startClone(@NotNull ApplicationContext paramApplicationContext, @NotNull RemoteUrl paramRemoteUrl) {
		ParentWindow localProgressMonitor = new TaskProblemSink(this, uiContext);
		if (paramApplicationContext == ApplicationContext.GIT) {
			jobRunner.runTask(new GitCloneTask(paramRemoteUrl, cloneServices, repositoryModel, localProgressMonitor));
		} else if (paramApplicationContext == ApplicationContext.HG) {
			jobRunner.runTask(new ConnectivityCheckTask(paramRemoteUrl, mercurialSupport, hgSupport, localProgressMonitor));
		}
		else if (paramApplicationContext == ApplicationContext.SVN) {
			jobRunner.runTask(new SvnCloneTask(paramRemoteUrl, cloneServices, repositoryModel, localProgressMonitor));
		}
		else
		{
			throw new ConfigurationException();
		}
	}

	private List detectRepositoryTypes(@NotNull RemoteUrl paramRemoteUrl) {
		String str1 = paramRemoteUrl.getScheme();
		String str2 = str1 != null ? str1.toLowerCase() : null;
		Set localSet = new HashSet();
		if (str2 == null)
		{
			localSet.add(ApplicationContext.GIT);
		}
		else
		{
			if ("git".equals(str2))
			{
				localSet.add(ApplicationContext.GIT);
			}
			else if ("hg".equals(str2))
			{
				localSet.add(ApplicationContext.HG);
			}
			else if ("git+ssh".equals(str2))
			{
				localSet.add(ApplicationContext.GIT);
				localSet.add(ApplicationContext.HG);
			}
			else if (("ssh".equals(str2)) || ("http".equals(str2)) || ("https".equals(str2)))
			{
				localSet.add(ApplicationContext.GIT);
				localSet.add(ApplicationContext.HG);

				retainByExtension(paramRemoteUrl, localSet);

				retainByHost(paramRemoteUrl, localSet);
			}
			// The SVN check runs for every non-null scheme, including git and hg; a URL that fails
			// SVN parsing skips the narrowing in this block.
			try
			{
				if (isSvnUrl(str2))
				{
					SVNURL.parseURIDecoded(paramRemoteUrl.toString());
					localSet.add(ApplicationContext.SVN);
				}

				// Narrowing runs again so an SVN entry added just before is also filtered.
				retainByExtension(paramRemoteUrl, localSet);

				retainByHost(paramRemoteUrl, localSet);
			}
			catch (SVNException localSVNException) {
				// not a valid SVN URL
			}
		}

		// Keeping allowedTypes order gives the chooser a stable order and makes index 0 its
		// preferred entry.
		List<ApplicationContext> localArrayList = new ArrayList();
		Iterator<ApplicationContext> localIterator = allowedTypes.iterator();
		while (localIterator.hasNext()) {
			ApplicationContext localApplicationContext = localIterator.next();
			if (localSet.contains(localApplicationContext)) {
				localArrayList.add(localApplicationContext);
			}
		}
		return localArrayList;
	}

	/**
	 * A GitHub host keeps only Git and a CodePlex SVN host keeps only SVN; retainAll can leave the
	 * set empty.
	 */
	private void retainByHost(@NotNull RemoteUrl paramRemoteUrl, @NotNull Set paramSet) {
		String str = paramRemoteUrl.getHost();
		if (str == null) {
			return;
		}
		if (str.contains("github.")) {
			paramSet.retainAll(Collections.singleton(ApplicationContext.GIT));
		} else if (str.contains(".svn.codeplex.com")) {
			paramSet.retainAll(Collections.singleton(ApplicationContext.SVN));
		}
	}

	private static void retainByExtension(@NotNull RemoteUrl paramRemoteUrl, @NotNull Set paramSet)
	{
		// The path is read and its non-null check applied even when extension narrowing is turned
		// off.
		String str = ((String)Preconditions.checkNotNull(paramRemoteUrl.getPath(true))).toLowerCase();

		if (!limitTypeDetectionBasedOnExtension) return;
		if (str.endsWith(".git")) {
			paramSet.retainAll(Collections.singleton(ApplicationContext.GIT));
		} else if (str.endsWith(".hg")) {
			paramSet.retainAll(Collections.singleton(ApplicationContext.HG));
		}
	}
}
