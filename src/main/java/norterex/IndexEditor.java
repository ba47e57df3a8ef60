/*
 * Shows a three-pane window for one repository file: HEAD on the left, the editable index text in
 * the center and the working-tree text on the right, all inside a DiffPanel. createDiffModel loads
 * the three files into the model the constructor receives, and the constructor stores its
 * collaborators and builds the window. The toolbar object made in createControls owns the edit
 * state, the Save action and the menus, and it calls back into this class as the RepositoryModel
 * and MenuKit. Edits mark the title with a star through setActive, and closing asks to save while
 * changes are pending. The repository is opened lazily and closed when the shell is disposed.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Set;

import org.eclipse.swt.custom.StyledTextContent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.Bindings;
import com.miratra.core.gui.GuiResources;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;

/**
 * Three-pane editor showing HEAD, index and working tree for one file, letting the index be edited
 * and saved separately from the working tree. It is the model its actions work on, and the window
 * its menu bar is installed on.
 */
public final class IndexEditor extends TaskOwner implements ActivationListener, PathsChangeListener, RepositoryModel, MenuKit
{
    /**
     * Used only by reload, to report a failed read of the index or working tree.
     */
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.indexEditor");

    @NotNull
    private final ActionContext context;
    @NotNull
    private final TextViewSettings repositoryRef;
    @NotNull
    private final GuiResources resources;
    private final String title;
    @NotNull
    private final RepositoryFile entry;
    private final IndexEditorActions editorActions;
    private final ResultHandler layoutPrefs;
    private final IndexRefresh indexRefresh;
    private final DiffModel diffModel;
    /**
     * Encoding whose label names the charset for decoding the index bytes in reload, and whose
     * executor opens the repository in getRepository.
     */
    private final TextFileEncoding stagedFile;
    /**
     * Encoding whose label names the charset for decoding the working-tree file in reload.
     */
    private final TextFileEncoding workingFile;
    /**
     * Handed to the edit state in createControls; it receives each completed save.
     */
    private final StateApplier saveHandler;
    private final EventSink preferences;
    /**
     * Null until getRepository is first called, so shellDisposed closes it only if it was opened.
     */
    private LocalRepository repository;
    /**
     * Created in createContents; most RepositoryModel methods below delegate to it.
     */
    private DiffPanel diffPanel;
    private IndexEditorToolBar actionPanel;

    /**
     * Opens one FileBackend per file with its own encoding, then copies the charset detected in
     * the index and working-tree contents back into those encodings, so later readers of them see
     * the detected charset; the head encoding is left as given.
     */
    public static DiffModel createDiffModel(@NotNull final File headFile, @NotNull final File indexFile, @NotNull final File workingTreeFile, @NotNull final TextFileEncoding headEncoding, @NotNull final TextFileEncoding indexEncoding, @NotNull final TextFileEncoding workingTreeEncoding) throws IOException {
        final FileBackend headBackend = FileBackend.create(headFile, headEncoding);
        final FileBackend indexBackend = FileBackend.create(indexFile, indexEncoding);
        final FileBackend workingTreeBackend = FileBackend.create(workingTreeFile, workingTreeEncoding);
        indexEncoding.setCharset(indexBackend.getFileContent().getCharset());
        workingTreeEncoding.setCharset(workingTreeBackend.getFileContent().getCharset());
        return new DiffModel(headBackend.open(), indexBackend.open(), workingTreeBackend.open(), false, true, true, headFile.getName(), indexFile.getName(), workingTreeFile.getName());
    }

    public IndexEditor(@NotNull final ActionContext owner, final String title, final EventSink preferences, @NotNull final RepositoryFile entry, @NotNull final IndexEditorActions indexEditorActions, @NotNull final ResultHandler layoutPrefs, @NotNull final IndexRefresh indexRefresh, @NotNull final DiffModel diffModel, @NotNull final TextFileEncoding stagedFile, @NotNull final TextFileEncoding workingFile, @NotNull final StateApplier saveHandler, @NotNull final TextViewSettings repositoryRef, @NotNull final GuiResources resources) {
        super(owner);
        // The context is created from the shared SWT data with this window as owner and is passed
        // on to the toolbar and its dialogs.
        this.context = SwtThreads.getSharedData().createContext(this);
        this.title = title;
        this.preferences = preferences;
        this.editorActions = indexEditorActions;
        this.layoutPrefs = layoutPrefs;
        this.indexRefresh = indexRefresh;
        this.diffModel = diffModel;
        this.stagedFile = stagedFile;
        this.workingFile = workingFile;
        this.saveHandler = saveHandler;
        this.repositoryRef = repositoryRef;
        this.resources = resources;
        this.entry = entry;
        this.setTitle(resources.getString("git.indexEditor"));
        // Starts unmodified: the title becomes the given title without a star, and the modified
        // flag is cleared.
        this.setActive(false);
        this.initialize();
    }

    @Override
    public void onChanged(@NotNull final Set set) {
        // Any reported change of paths refreshes the whole diff; the set's content is not
        // inspected.
        this.diffPanel.refresh();
    }

    @NotNull
    @Override
    protected Control createContents(@NotNull final Composite composite) {
        final Composite container = WindowSupport.createComposite(composite);
        // The default diff options: every character counts, as the index takes the text exactly.
        final DiffOptions options = new GeneralSettings2();
        // Passing the repository here calls getRepository, so the repository is opened when the
        // contents are built, if it wasn't opened earlier.
        this.diffPanel = new DiffPanel(container, this.indexRefresh.getSettings(), true, options, this.repositoryRef, this.repositoryRef.getConfig(), this.getRepository().getRepository().getRepository());
        this.diffPanel.setLeftTitle("Repository (HEAD)");
        this.diffPanel.setCenterTitle("Index");
        this.diffPanel.setRightTitle("Working Tree");
        // The diff control and the index panel are laid out together, with no second control.
        this.layoutContent(this.diffPanel.getControl(), null, this.createIndexPanel(container), container);
        return container;
    }

    @Override
    protected void createControls(final Shell shell) {
        (this.actionPanel = new IndexEditorToolBar(this, this.context, () -> this.entry, this, this, this.editorActions, this.layoutPrefs, this.getRepository(), this.resources)).getEditor().setFiles(this.stagedFile, this.workingFile, this.saveHandler);
        // Runs after setFiles, so the registered actions update with the files already in place.
        this.actionPanel.initialize();
    }

    @Override
    protected void initView(@NotNull final Shell shell) {
        // Installs the menus: the toolbar calls IndexEditorActions.runAction, which reads
        // populateToolsMenu and getCommandContext from this window.
        this.actionPanel.setRepository(this);
    }

    @Override
    protected void shellDisposed() {
        // Drops the star and the modified flag before the shell goes away.
        this.setActive(false);
        this.preferences.post(this);
        // The repository is null if nothing ever asked for it.
        if (this.repository != null) {
            this.repository.close();
        }
        super.shellDisposed();
    }

    @Override
    protected Control createToolBar(@NotNull final Shell shell) {
        return this.actionPanel.createToolBar(shell);
    }

    @Override
    protected void layoutWindow() {
        super.layoutWindow();
        // The model is set only after the window is laid out, with a no-op completion callback.
        this.diffPanel.setModel(this.diffModel, true, AbstractCallbacks.NO_OP);
    }

    @NotNull
    @Override
    protected StatusArea getCloseState() {
        // Changes are pending when either the index tracker or the working-tree tracker reports a
        // change.
        return this.actionPanel.getEditor().hasPendingChanges() ? StatusArea.CONFIRM : StatusArea.CLOSE;
    }

    @Override
    protected void requestClose(final boolean b) {
        // Without pending changes the window closes at once.
        if (this.getCloseState() == StatusArea.CLOSE) {
            super.requestClose(b);
            return;
        }
        // Otherwise closing continues only through the dialog. Discard runs the close immediately,
        // and Save hands the close to the save path.
        this.actionPanel.getEditor().confirmClose(new Runnable() {
            @Override
            public void run() {
                // The qualified super is needed because a plain super inside the anonymous
                // Runnable would refer to Object.
                IndexEditor.super.requestClose(b);
            }
        });
    }

    @Override
    protected void shellCreated(@NotNull final Shell shell) {
        super.shellCreated(shell);
        // Registers this window for the text-component preferences once the shell exists.
        this.preferences.post("settings.preferences.textcomponents", this);
        // Re-reports the edit state now that the shell is shown, so the title and Save reflect it.
        this.actionPanel.onVisible();
        // Hands the diff panel's current settings to indexRefresh.
        this.indexRefresh.storeSettings(this.diffPanel.getSettings());
    }

    private Control createIndexPanel(final Composite composite) {
        final LabelBuilder builder = new LabelBuilder(composite);
        final ViewBinder binder = builder.addView(Clock.getDefaultImage());
        final Control control = builder.getControl();
        Bindings.bind(this, binder, new SideKey(1));
        return control;
    }

    @Override
    public void setActive(final boolean b) {
        // After the window is closed, the title and the modified flag are left alone.
        if (this.isClosed()) {
            return;
        }
        // For example, the title "a.txt" becomes "*a.txt" when b is true, and returns to "a.txt"
        // when b is false.
        this.setTitle(b ? ('*' + this.title) : this.title);
        this.setModified(b);
    }

    @Override
    public boolean isReadOnly() {
        // Read-only exactly when the center (index) pane is not editable;
        // IndexFileWriter.suspendWatching then skips resetting the index tracker.
        return !this.diffPanel.isCenterEditable();
    }

    @NotNull
    @Override
    public FilePath getPath() {
        return this.entry.getPath();
    }

    @NotNull
    @Override
    public StyledTextContent getHeadDocument() {
        return this.diffPanel.getLeftDocument();
    }

    @NotNull
    @Override
    public StyledTextContent getIndexDocument() {
        return this.diffPanel.getCenterDocument();
    }

    @NotNull
    @Override
    public StyledTextContent getWorkingTreeDocument() {
        return this.diffPanel.getRightDocument();
    }

    @Override
    public void setIndexDirty(final boolean dirty) {
        // true selects the center index pane, and setWorkingDirty passes false for the
        // working-tree pane.
        this.diffPanel.setDirty(true, dirty);
    }

    @Override
    public void setWorkingDirty(final boolean dirty) {
        this.diffPanel.setDirty(false, dirty);
    }

    /**
     * The two revisions beside the index are HEAD and the working tree (the edited entry's
     * revisions), each shown next to the index by its layout, which may be given as well.
     */
    @Override
    public void selectRevision(final Object revision) {
        // Checked in order: the HEAD ref, then the entry's file, then a LayoutMode; any other
        // value changes nothing.
        if (RefName.head.equals(revision)) {
            this.setLayoutMode(LayoutMode.LEFT_MERGE);
        }
        else if (this.entry.getFile().equals(revision)) {
            this.setLayoutMode(LayoutMode.RIGHT_MERGE);
        }
        else if (revision instanceof LayoutMode) {
            this.setLayoutMode((LayoutMode) revision);
        }
    }

    @NotNull
    @Override
    public LayoutMode getLayoutMode() {
        return this.diffPanel.getLayoutMode();
    }

    @Override
    public void setLayoutMode(@NotNull final LayoutMode mode) {
        this.diffPanel.setLayoutMode(mode);
    }

    @Override
    public void jumpToChange(final boolean forward) {
        this.diffPanel.jumpToChange(forward);
    }

    @Override
    public void moveChange(final boolean toWorkingTree) {
        this.diffPanel.moveChange(toWorkingTree);
    }

    /**
     * The repository of the edited entry, opened on first use with the executor that its encodings
     * were read with, and closed with the window.
     */
    @NotNull
    @Override
    public LocalRepository getRepository() {
        // Opened on first call only; later calls return the same instance.
        if (this.repository == null) {
            final GitExecutor executor = this.stagedFile.getExecutor();
            // The config uses the staged encoding's executor, a temporary directory, a
            // FileRepoFactory on the executor's file and the default SvnSettings.
            final RepositoryConfig config = new RepositoryConfig(executor, TempDirectory.get(), new FileRepoFactory(executor.getFile()), SvnSettings.DEFAULT);
            // The session is opened at the edited entry's root.
            this.repository = new SessionFactory(config).open(this.entry.getRoot());
        }
        return this.repository;
    }

    /**
     * Reads the staged text from the index and the working-tree text from the file, and takes them
     * as unedited.
     */
    @Override
    public void reload() {
        final String indexText;
        final String workingText;
        try {
            final GitFileAccess access = this.getRepository().createFileAccess();
            // An entry absent from the index, such as an untracked file, gets an empty index text.
            if (access.hasFile(this.entry.getPath(), IndexOrRevision.INDEX)) {
                try (InputStream in = access.openStream(this.entry.getPath(), IndexOrRevision.INDEX)) {
                    final ByteArrayOutputStream out = new ByteArrayOutputStream();
                    final byte[] buffer = new byte[8192];
                    // Copies the stream in 8 KB chunks until read returns -1.
                    for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
                        out.write(buffer, 0, read);
                    }
                    // The staged encoding's label is the charset name; an unknown name throws
                    // UnsupportedEncodingException, an IOException, which the catch below handles.
                    indexText = new String(out.toByteArray(), this.stagedFile.getLabel());
                }
            }
            else {
                indexText = "";
            }
            final File file = this.entry.getFile();
            // A path that is not a regular file, such as a deleted one, gives an empty
            // working-tree text.
            workingText = file.isFile() ? new String(Files.readAllBytes(file.toPath()), this.workingFile.getLabel()) : "";
        }
        catch (IOException | ProcessException e) {
            // On failure the method returns before touching the documents, so their texts and
            // dirty state stay as they were.
            LOG.error("Reading the Index and working tree of " + this.entry.getPath() + " failed.", e);
            return;
        }
        // Both texts are replaced before the dirty marks are cleared.
        this.getIndexDocument().setText(indexText);
        this.getWorkingTreeDocument().setText(workingText);
        this.setIndexDirty(false);
        this.setWorkingDirty(false);
        // The trackers are reset only after both texts are in place, so the loaded text counts as
        // the unedited state.
        this.actionPanel.getEditor().indexChanged.reset();
        this.actionPanel.getEditor().workingChanged.reset();
        // Refreshes the diff so the panes are compared against the new texts.
        this.diffPanel.refresh();
    }

    /**
     * Fills the Window menu's "windows" slot with the open windows.
     */
    @Override
    public void populateToolsMenu(@NotNull final ToolsMenuModel model) {
        // The "windows" key matches the placeholder that IndexEditorActions.createWindowMenu adds.
        model.add("windows", new MenuRecentsFiller(null, new WindowList()));
    }

    /**
     * The editor's own shell carries its menu bar.
     */
    @NotNull
    @Override
    public Shell getCommandContext() {
        return this.getShell();
    }
}
