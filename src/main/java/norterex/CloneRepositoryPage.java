/*
 * Wizard page where the user either enters a remote URL or picks a local Git or Mercurial
 * repository, limited to the repository types passed to the constructor. For a URL,
 * detectRepositoryTypes guesses Git, Mercurial or SVN from the scheme, the path extension and the
 * host, and keeps only allowed types in their given order. cloneFromUrl then starts the matching
 * task at once, or lets the user choose through RepositoryTypeChooser, which calls back into
 * startClone. Local directories go to a Git clone task or, for Mercurial, to the CloneListener.
 * All tasks run on the ToggleablePanel built in the constructor.
 */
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
	 * Reads the current key first and falls back to the older hyphenated key, so a value set only
	 * under the old key still applies; with neither key set, extension-based narrowing is on.
	 */
	private static final boolean limitTypeDetectionBasedOnExtension = ConfigReader.getBoolean(
			"clone.limitTypeDetectionBasedOnExtension",
			ConfigReader.getBoolean("clone.limit-type-detection-based-on-extension", true)
	);
	/**
	 * Same fallback order; with neither key set, file URLs are not treated as SVN.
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
	 * Returns a title and message for hosts known to run non-standard SVN servers, matched by
	 * substring after lowercasing, and null for any other host or a null host.
	 */
	public static @Nullable Pair unsupportedHostError(String host)
	{
		boolean noHost;
		if (host == null) {
			noHost = true;
		} else {
			noHost = false;
		}
		if (!noHost)
		{
			String lowerHost = host.toLowerCase();
			if (lowerHost.contains("github.com")) {
				return new Pair("Can't clone an SVN repository from GitHub.", "GitHub uses a non-standard SVN server and hence those repositories can't be cloned with " + AppInfo.getTitle() + ".");
			}
			if (lowerHost.contains(".svn.codeplex.com")) {
				return new Pair("Can't clone an SVN repository from CodePlex.", "CodePlex uses a non-standard SVN server and hence those repositories can't be cloned with " + AppInfo.getTitle() + ".");
			}
			return null;
		}
		return null;
	}

	/**
	 * With svn.fileProtocol on, every scheme counts, even null or file. Otherwise any non-null
	 * scheme except file counts, and the SVNKit parse in detectRepositoryTypes decides the rest.
	 */
	public static boolean isSvnUrl(String scheme)
	{
		if (svnFileProtocol) {
			return true;
		}
		return (scheme != null) && (!scheme.equals("file"));
	}

	public CloneRepositoryPage(
			@NotNull RepositoryManager repositoryManager, String url, @Nullable File directory, List types, @NotNull PanelHost panelHost, @NotNull PullRequestListing pullRequestListing, @NotNull HostingProviderRegistry providerRegistry, @NotNull RepositoryConfig repositoryConfig, @NotNull SessionSpec sessionSpec, @NotNull CloneListener cloneListener, @NotNull CloneDialogCallback cloneDialogCallback, @NotNull Config2 config, @NotNull ActionContext actionContext)
	{
		super("Repository", panelHost);
		if (repositoryManager == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		if (panelHost == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" }));
		}
		if (pullRequestListing == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" }));
		}
		if (providerRegistry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "6" }));
		}
		if (repositoryConfig == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "7" }));
		}
		if (sessionSpec == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "8" }));
		}
		if (cloneListener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "9" }));
		}
		if (cloneDialogCallback == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "10" }));
		}
		if (config == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "11" }));
		}
		if (actionContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "12" }));
		}
		// At least one repository type is required. The list is copied into a new ArrayList, so
		// later changes the caller makes to its list don't affect this page.
		Preconditions.checkArgument(types.size() > 0);
		context = repositoryManager;
		initialUrl = url;
		initialDirectory = directory;
		allowedTypes = new ArrayList(types);
		destination = pullRequestListing;
		preferences = providerRegistry;
		repositoryModel = repositoryConfig;
		hgSupport = sessionSpec;
		credentials = config;
		uiContext = actionContext;
		// This panel runs every task started by performClone and startClone.
		jobRunner = new ToggleablePanel(false, this, getWizard(), config);
		mercurialSupport = cloneListener;
		cloneServices = cloneDialogCallback;
	}

	@Override
	public void validate(@NotNull CommandEvent event)
			throws InvalidFileException
	{
		if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		// URL mode: the text must be present and must map to at least one allowed type under the
		// same detection that cloneFromUrl uses.
		if (event == providerField.getCombo())
		{
			String urlText = providerField.getValue();
			if (urlText == null) {
				throw new InvalidFileException(CloneStrings.getRemoteUrlHint());
			}
			RemoteUrl remoteUrl = RemoteUrl.parse(urlText);
			List types = detectRepositoryTypes(remoteUrl);
			if (types.isEmpty()) {
				throw new InvalidFileException(CloneStrings.getUnsupportedTypeMessage());
			}
		}
		else if (event == localPathField.getPathControl())
		{
			File file = localPathField.getFile();
			if (file != null)
			{
				boolean isRoot = false;
				// A directory passes if it is a Git root while Git is allowed, or holds a
				// Mercurial directory while Mercurial is allowed; either check suffices. A null
				// file fails as well.
				if ((allowedTypes.contains(ApplicationContext.GIT)) && (LocalRepository2.isRepositoryRoot(file, repositoryModel.getExecutor().getFileSystem()))) {
					isRoot = true;
				}
				if ((allowedTypes.contains(ApplicationContext.HG)) && (Repository5.hasHgDirectory(file))) {
					isRoot = true;
				}
				if (!isRoot) {
					throw new InvalidFileException(CloneStrings.getLocalRootHint());
				}
			}
			else
			{
				throw new InvalidFileException(CloneStrings.getLocalRootHint());
			}
		}
	}

	@Override
	public String getDescription()
	{
		boolean hasGit = allowedTypes.contains(ApplicationContext.GIT);
		boolean hasSvn = allowedTypes.contains(ApplicationContext.SVN);
		boolean hasHg = allowedTypes.contains(ApplicationContext.HG);
		// Checked from the widest combination down; if none of the three types is allowed, a
		// ConfigurationException is thrown.
		if ((hasGit) && (hasSvn) && (hasHg)) {
			return "Specify the Git, Mercurial or SVN repository to clone.";
		}
		if ((hasGit) && (hasSvn)) {
			return "Specify the Git or SVN repository to clone.";
		}
		if (hasGit) {
			return "Specify the Git repository to clone.";
		}
		if (hasSvn) {
			return "Specify the SVN repository to clone.";
		}
		if (hasHg) {
			return "Specify the Mercurial repository to clone.";
		}
		throw new ConfigurationException();
	}

	@Override
	public Control createControl(@NotNull Composite parent)
	{
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		Composite composite = WindowSupport.createComposite(parent);
		boolean hasGit = allowedTypes.contains(ApplicationContext.GIT);
		boolean hasSvn = allowedTypes.contains(ApplicationContext.SVN);
		boolean hasHg = allowedTypes.contains(ApplicationContext.HG);
		// Both radio buttons share one group, so choosing the URL mode deselects the
		// local-directory mode and the reverse.
		RadioGroup radioGroup = new RadioGroup();

		typeField = new RadioButton(CloneStrings.getRemoteRepoTypeName(hasGit, hasSvn, hasHg), radioGroup, composite);

		fetchOptionField = new RadioButton(CloneStrings.getLocalRepoTypeName(hasGit, hasHg), radioGroup, composite);

		// Local cloning handles only Git and Mercurial, so the local option is disabled on an
		// SVN-only page.
		fetchOptionField.setEnabled((hasGit) || (hasHg));
		ComboField urlCombo = new ComboField(CloneStrings.getRepositoryUrlLabel(), composite);

		providerField = new ProviderField(urlCombo,
				"Provider",
				composite);
		String urlHint = "ssh://user@server:port/repository-path" + (hasSvn ? " or svn://server:port/repository-path" : "");

		Control hintField = TextFields.createHintedField(urlHint, composite.getDisplay(), composite);

		localPathField = FileListDialog.createDialog(CloneStrings.getLocalDirectoryLabel(), CloneStrings.getLocalRepoHint(), context, uiContext, composite);

		Control panelControl = jobRunner.createControl(composite);

		FormUtil.group(typeField, new FormItem[] { FormUtil.item(providerField), FormUtil.item(hintField) });

		FormUtil.group(fetchOptionField, new FormItem[] { FormUtil.item(localPathField) });

		initUrlField(urlCombo);

		providerField.setProviderSource(HostingProviderMenu.create(preferences, credentials, providerField, uiContext, composite.getShell()));

		// Starts from the given directory, or else from the last project path that performClone
		// stores.
		localPathField.setFile(initialDirectory != null ? initialDirectory : destination.getLastProjectPath());

		// Remote URL mode is the initial choice.
		typeField.select();

		FieldBinder binder = getBinder();
		bindControls(binder);

		AccountFilter accountFilter = AccountFilter.create();

		typeField.addFilter(accountFilter);
		providerField.apply(accountFilter);
		fetchOptionField.addFilter(accountFilter);
		localPathField.apply(accountFilter);
		accountFilter.apply();

		GridLayoutHelper layout = GridLayoutHelper.create(composite);
		layout.beginLayout();
		layout.addSpacing();

		layout.beginSection();
		layout.addSeparator();

		layout.beginSection();
		layout.addSpacing();
		layout.labelAlign();

		layout.endRow();
		layout.labelAlign();

		layout.endRow();
		layout.labelAlign();

		layout.endSection();

		layout.labelAlign();

		layout.endRow();
		layout.labelAlign();

		layout.endSection();
		layout.labelAlign();

		layout.place(typeField, 0, 0, 1, 6);

		layout.place(providerField.getCombo(), 2, 1);
		layout.place(providerField.getFieldControl(), 2, 5, false, true, false, true);

		layout.place(hintField, 4, 3, 1, 3);

		layout.place(fetchOptionField, 6, 0, 1, 6);

		layout.place(localPathField.getPathControl(), 8, 1);
		layout.place(localPathField.getBrowseControl(), 8, 5, false, true, false, true);

		layout.place(panelControl, 10, 0, 1, 6, false, true, true, true);
		if (composite == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
		}
		return composite;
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

	@Override
	public void performClone()
	{
		// A URL in provider mode goes to cloneFromUrl. A local directory is remembered as the last
		// project path before its type is checked.
		if (providerField.isProviderMode()) {
			cloneFromUrl(providerField.getSelectedProvider());
		} else if (localPathField.isLocalMode())
		{
			File directory = Preconditions.checkNotNull(localPathField.getFile());
			destination.setLastProjectPath(directory);

			GitExecutor executor = repositoryModel.getExecutor();
			// Git wins when a directory qualifies for both types; a directory that matches neither
			// allowed type starts nothing.
			if ((allowedTypes.contains(ApplicationContext.GIT)) && (LocalRepository2.isRepositoryRoot(directory, executor.getFileSystem())))
			{
				ParentWindow problemSink = new TaskProblemSink(this, uiContext);
				jobRunner.runTask(new LocalGitCloneTask(cloneServices, problemSink, executor, directory));
			} else if ((allowedTypes.contains(ApplicationContext.HG)) && (Repository5.hasHgDirectory(directory))) {
				mercurialSupport.onFile(directory);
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

	private void initUrlField(@NotNull ComboField urlCombo)
	{
		// An explicit initial URL wins over the clipboard. The history items are offered either
		// way, with the second argument true only when no URL was filled in.
		String url = initialUrl != null ? initialUrl : getClipboardUrl(urlCombo.getControl().getDisplay());

		if (url != null) {
			urlCombo.setText(url);
		}
		urlCombo.setItems(destination.getItems(), url == null);
	}

	private String getClipboardUrl(@NotNull Display display)
	{
		// The clipboard is disposed in the finally block on every path, including a URI that fails
		// to parse.
		Clipboard clipboard = new Clipboard(display);
		try
		{
			Object contents = clipboard.getContents(TextTransfer.getInstance());
			if ((contents instanceof String))
			{
				String text = (String)contents;
				if ((text.length() < 500) &&
						(text.contains("://")))
				{
					URI uri = new URI(text);
					return uri.toString(); } return null;
			}
			return null;
		}
		catch (URISyntaxException ex)
		{
			return null;
		}
		finally
		{
			clipboard.dispose();
		}
	}

	private void bindControls(@NotNull FieldBinder binder)
	{
		binder.bind(typeField, this);
		binder.bind(fetchOptionField, this);

		binder.bind(providerField.getCombo(), this);

		binder.bind(localPathField.getPathControl(), this);
	}

	private void cloneFromUrl(String url)
	{
		// Detection runs again here; an empty result returns without any message from this method.
		RemoteUrl remoteUrl = RemoteUrl.parse(url);
		List types = detectRepositoryTypes(remoteUrl);
		if (types.isEmpty()) {
			return;
		}
		// For hosts on the unsupported list, SVN is dropped when other types remain. When SVN was
		// the only candidate, a message dialog explains why and nothing is cloned.
		if (types.contains(ApplicationContext.SVN))
		{
			Pair error = unsupportedHostError(remoteUrl.getHost());
			if (error != null)
			{
				if (types.size() == 1)
				{
					MessageDialog dialog = MessageDialog.create(
							getWizard().getShell(),
							(String)error.getFirst(),
							(String)error.getSecond(),
							false,
							null,
							uiContext);
					dialog.open(DialogOption.NONE);
					return;
				}
				types.remove(ApplicationContext.SVN);
			}
		}
		// One candidate starts at once. Several open a chooser whose entries follow the order of
		// types, so the index it returns maps back into the same list.
		if (types.size() == 1)
		{
			startClone((ApplicationContext)types.get(0), remoteUrl);
		}
		else
		{
			ArrayList names = new ArrayList();
			Iterator typeIt = types.iterator();
			while (typeIt.hasNext())
			{
				ApplicationContext type = (ApplicationContext)typeIt.next();
				names.add(type.getDisplayName());
			}

			ChoiceDialog chooser = ChoiceDialog.create(CloneTexts.getName(), "Select the type of repository you are going to clone.", "The specified URL protocol is ambiguous and may refer to different types of repositories.", names, 0, uiContext);

			chooser.open(new RepositoryTypeChooser(this, types, remoteUrl));
		}
	}

	void startClone(@NotNull ApplicationContext type, @NotNull RemoteUrl url) {
		ParentWindow problemSink = new TaskProblemSink(this, uiContext);
		// Mercurial goes through a connectivity check with the CloneListener instead of a clone
		// task; any other type is a configuration error.
		if (type == ApplicationContext.GIT) {
			jobRunner.runTask(new GitCloneTask(url, cloneServices, repositoryModel, problemSink));
		} else if (type == ApplicationContext.HG) {
			jobRunner.runTask(new ConnectivityCheckTask(url, mercurialSupport, hgSupport, problemSink));
		}
		else if (type == ApplicationContext.SVN) {
			jobRunner.runTask(new SvnCloneTask(url, cloneServices, repositoryModel, problemSink));
		}
		else
		{
			throw new ConfigurationException();
		}
	}

	private List detectRepositoryTypes(@NotNull RemoteUrl url) {
		String rawScheme = url.getScheme();
		// Lowercased so that "HTTPS" and "https" match alike; a URL without a scheme is treated as
		// Git only.
		String scheme = rawScheme != null ? rawScheme.toLowerCase() : null;
		Set types = new HashSet();
		if (scheme == null)
		{
			types.add(ApplicationContext.GIT);
		}
		else
		{
			if ("git".equals(scheme))
			{
				types.add(ApplicationContext.GIT);
			}
			else if ("hg".equals(scheme))
			{
				types.add(ApplicationContext.HG);
			}
			else if ("git+ssh".equals(scheme))
			{
				types.add(ApplicationContext.GIT);
				types.add(ApplicationContext.HG);
			}
			else if (("ssh".equals(scheme)) || ("http".equals(scheme)) || ("https".equals(scheme)))
			{
				// For these shared schemes, Git and Mercurial are both candidates until the
				// extension and host narrow them.
				types.add(ApplicationContext.GIT);
				types.add(ApplicationContext.HG);

				retainByExtension(url, types);

				retainByHost(url, types);
			}
			try
			{
				// A scheme that isSvnUrl accepts is offered to SVNKit; if it parses, SVN joins the
				// set and both filters run again. When parsing throws, that second pass is
				// skipped.
				if (isSvnUrl(scheme))
				{
					SVNURL.parseURIDecoded(url.toString());
					types.add(ApplicationContext.SVN);
				}

				retainByExtension(url, types);

				retainByHost(url, types);
			}
			catch (SVNException ex) {
				// not a valid SVN URL
			}
		}

		// The result keeps the constructor's type order and drops types that are not allowed, so
		// an empty list means no usable type was found.
		List<ApplicationContext> result = new ArrayList();
		Iterator<ApplicationContext> typeIt = allowedTypes.iterator();
		while (typeIt.hasNext()) {
			ApplicationContext type = typeIt.next();
			if (types.contains(type)) {
				result.add(type);
			}
		}
		return result;
	}

	private void retainByHost(@NotNull RemoteUrl url, @NotNull Set types) {
		String host = url.getHost();
		if (host == null) {
			return;
		}
		// retainAll with a single type can empty the set. On a .svn.codeplex.com host, the first
		// call for an http URL removes Git and Mercurial, and only an SVN added afterwards
		// survives the second call.
		if (host.contains("github.")) {
			types.retainAll(Collections.singleton(ApplicationContext.GIT));
		} else if (host.contains(".svn.codeplex.com")) {
			types.retainAll(Collections.singleton(ApplicationContext.SVN));
		}
	}

	private static void retainByExtension(@NotNull RemoteUrl url, @NotNull Set types)
	{
		String path = Preconditions.checkNotNull(url.getPath(true)).toLowerCase();

		if (!limitTypeDetectionBasedOnExtension) return;
		// Matches the lowercased path, so "Repo.GIT" counts as a Git path; other endings leave the
		// set unchanged.
		if (path.endsWith(".git")) {
			types.retainAll(Collections.singleton(ApplicationContext.GIT));
		} else if (path.endsWith(".hg")) {
			types.retainAll(Collections.singleton(ApplicationContext.HG));
		}
	}
}
