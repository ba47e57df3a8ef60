/*
 * Builds and drives the built-in conflict solver window. createControl must run first: it creates
 * the three-pane editor and the window's File and Edit menus, whose entries call into this object
 * or into the tool bar actions built around the editor. showResult then fills the panes from a
 * merge result and keeps the content source. Save later writes the user's merged text through that
 * source, asks whether the file is resolved and closes the window. The same object also serves as
 * its own view options, holding the two toggle states.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;

import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.merge.MergeResult;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.SwtThreads;

/**
 * The content of the built-in conflict solver: the left and the right version of a conflicted file
 * beside the merged result, which the user edits. It holds what the solver's window works with:
 * the conflict handling, the resolve that follows the solving, and the view and text settings.
 */
final class ConflictSolveView implements PageSettings, ConflictModel, ConflictModel.ViewOptions {

  @NotNull
  final ConflictPolicy workspace;
  @NotNull
  final ConflictAction action;
  @NotNull
  final ViewSettings viewSettings;
  final ViewPresentation presentation;
  final ResultHandler resultHandler;
  final MergeFrameSettings commandRunner;
  @NotNull
  final SettingsAdapter settingsAdapter;
  @NotNull
  final TextViewSettings settings;

  /** The working tree file that Save writes the merged result to. */
  @NotNull
  final File mergedFile;
  /** The window that the resolve question and errors are shown on. */
  @NotNull
  final ActionContext owner;
  /**
   * Created by createControl and null until then; showResult rejects that state, and save quietly
   * does nothing in it.
   */
  @Nullable
  private ConflictView view;
  /**
   * Set by showResult to the source the panes were filled from; save writes through it and does
   * nothing while it is still null.
   */
  @Nullable
  private ContentSource source;
  /** The view options that the solver's toggles switch: white space and letter case. */
  private final Option ignoreWhitespace = new Option(), ignoreCase = new Option();

  ConflictSolveView(@NotNull ConflictPolicy workspace, @NotNull ConflictAction action, @NotNull ViewSettings viewSettings, ViewPresentation presentation, ResultHandler resultHandler, MergeFrameSettings commandRunner, @NotNull SettingsAdapter settingsAdapter, @NotNull TextViewSettings settings, @NotNull File mergedFile, @NotNull ActionContext owner) {
    this.mergedFile = mergedFile;
    this.owner = owner;
    this.workspace = workspace;
    this.action = action;
    this.viewSettings = viewSettings;
    this.presentation = presentation;
    this.resultHandler = resultHandler;
    this.commandRunner = commandRunner;
    this.settingsAdapter = settingsAdapter;
    this.settings = settings;
  }

  @NotNull
  @Override
  public Control createControl(@NotNull Composite parent) {
    view = new ConflictView(parent);
    // File > Save (Ctrl+S) writes the merged result, then asks whether the file is resolved.
    final Shell shell = parent.getShell();
    final Menu bar = new Menu(shell, SWT.BAR);
    final MenuItem file = new MenuItem(bar, SWT.CASCADE);
    file.setText(MenuLabels.fileMenu());
    file.setMenu(new Menu(file));
    final MenuItem save = new MenuItem(file.getMenu(), SWT.PUSH);
    save.setText(FileActionLabels.getSaveLabel() + "\tCtrl+S");
    save.setAccelerator(SWT.MOD1 | 'S');
    save.addListener(SWT.Selection, event -> save(shell));
    // Edit: the solver's actions that take the selected change of a side, or a side of the
    // conflict at the caret, into the merged result
    final ConflictToolBarActions actions = new ConflictToolBarActions(view, owner, this, context -> action.confirmResolve(false, shell::dispose, context),
        new Window(shell), new com.miratra.core.gui.WindowSettings(), new ConflictSolverActions(shell.getText(), "conflictSolver"), resultHandler, new SearchSettings());
    final MenuItem edit = new MenuItem(bar, SWT.CASCADE);
    edit.setText(ConflictSolverTexts.getEditLabel());
    edit.setMenu(new Menu(edit));
    // Pairs of action key and menu label, read two at a time below; keys must sit at even indexes
    // and labels at odd ones, or the casts in the loop fail.
    final Object[] entries = {ViewActionIds.APPLY_FROM_LEFT, "Apply from Left", ViewActionIds.APPLY_FROM_RIGHT, "Apply from Right", ConflictSolverActions.TAKE_RIGHT, "Take Right",
        ConflictSolverActions.TAKE_LEFT, "Take Left", ConflictSolverActions.TAKE_LEFT_THEN_RIGHT, "Take Left then Right", ConflictSolverActions.TAKE_RIGHT_THEN_LEFT, "Take Right then Left"};
    // Each pair gets an action item from the tool bar actions, labelled with the pair's text, and
    // an Edit menu entry that runs that item when chosen.
    for (int i = 0; i < entries.length; i += 2) {
      final ActionItem item = actions.createItem((ActionKey) entries[i]);
      item.setText((String) entries[i + 1]);
      final MenuItem entry = new MenuItem(edit.getMenu(), SWT.PUSH);
      entry.setText(item.getText());
      entry.addListener(SWT.Selection, event -> item.execute());
    }
    shell.setMenuBar(bar);
    return view.getControl();
  }

  @NotNull
  @Override
  public ViewOptions getViewOptions() {
    // The solver is its own ViewOptions, so the toggles it hands out are the two Option fields.
    return this;
  }

  @NotNull
  @Override
  public Toggleable getIgnoreWhitespace() {
    return ignoreWhitespace;
  }

  @NotNull
  @Override
  public Toggleable getIgnoreCase() {
    return ignoreCase;
  }

  /** A view option, off until switched. */
  private static final class Option implements Toggleable {
    private boolean enabled;

    @Override
    public boolean isEnabled() {
      return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
      this.enabled = enabled;
    }
  }

  /** The solver's window as its actions take it: its close, the application's entries and its shell. */
  private static final class Window implements CompareWindowContext {
    @NotNull
    private final Shell shell;

    Window(@NotNull Shell shell) {
      this.shell = shell;
    }

    @NotNull
    @Override
    public ActionItem getCloseHandler() {
      // A new item on each call; running it disposes the solver's shell, which closes the window.
      return new ActionItem() {
        @Override
        protected void execute() {
          shell.dispose();
        }
      };
    }

    @NotNull
    @Override
    public ActionItem getPreferencesHandler() {
      // Preferences and About are passed on as application actions under their keys instead of
      // being handled by this window.
      return new AbstractCompareDialog.ApplicationAction(ActionKeys.PREFERENCES);
    }

    @NotNull
    @Override
    public ActionItem getHelpHandler() {
      return new ShowDocumentationAction(SwtThreads.getSharedData().getContext());
    }

    @NotNull
    @Override
    public ActionItem getAboutHandler() {
      return new AbstractCompareDialog.ApplicationAction(ActionKeys.ABOUT);
    }

    @Override
    public void populateToolsMenu(@NotNull ToolsMenuModel model) {
      model.add("windows", new MenuRecentsFiller(null, new WindowList()));
    }

    @NotNull
    @Override
    public Shell getCommandContext() {
      return shell;
    }
  }

  /**
   * The sides come from the merge's sequences (base, left, right). A load failure is reported and
   * leaves the panes as they were.
   */
  @Override
  public void showResult(@NotNull MergeResult result, @NotNull String leftName, @NotNull String rightName, @NotNull String mergedName, @NotNull ContentSource source, @NotNull Revision2 revision) {
    final ConflictView conflictView = view;
    if (conflictView == null) {
      throw new IllegalStateException("The conflict solver's controls have not been created.");
    }
    this.source = source;
    try {
      // The merged text comes from the revision's own stream when it is a ContentRevision that has
      // one, otherwise from the content source's source; a null stream leaves the merged pane
      // empty.
      final InputStreamSupplier mergedSource = revision instanceof ContentRevision && ((ContentRevision) revision).getSource() != null ? ((ContentRevision) revision).getSource() : source.getSource().getSource();
      final String merged = mergedSource != null ? read(revision, mergedSource) : "";
      // Sequence 1 is shown as the left side and sequence 2 as the right; sequence 0, the base, is
      // not shown.
      conflictView.load(leftName, getText(result, 1), mergedName, merged, rightName, getText(result, 2));
    } catch (IOException e) {
      // The error dialog is shown without a parent window.
      Dialogs.showError("Conflict Solver", "The merged file could not be loaded.", e.getMessage(), false, null);
    }
  }

  /**
   * Writes the merged result to the working tree file through the shown content source (which
   * tells the repository's views of the change) and asks whether the file is resolved; the window
   * closes once that is answered.
   */
  private void save(@NotNull Shell shell) {
    // Both are read once into locals; before showResult has run there is nothing to write, and
    // Save returns without a message.
    final ConflictView conflictView = view;
    final ContentSource target = source;
    if (conflictView == null || target == null) {
      return;
    }
    // The text is taken before the file is opened, so the supplier below always hands out this one
    // string.
    final String text = conflictView.getMergedText();
    // Opening the stream creates or truncates the working tree file, and try-with-resources closes
    // it even when the write fails.
    try (OutputStream stream = new FileOutputStream(mergedFile)) {
      target.write(stream, () -> text);
    } catch (IOException e) {
      // On a failed write the resolve question is not asked and the window stays open, so the
      // edited text is kept.
      Dialogs.showError("Conflict Solver", "The merged file could not be saved.", e.getMessage(), false, owner);
      return;
    }
    // Reached only after a successful write; shell::dispose is what closes the window once the
    // question is answered.
    action.confirmResolve(false, shell::dispose, owner);
  }

  @NotNull
  private static String getText(@NotNull MergeResult result, int index) {
    final RawText text = (RawText) result.getSequences().get(index);
    return text.getString(0, text.size(), false);
  }

  @NotNull
  private static String read(@NotNull Revision2 revision, @NotNull InputStreamSupplier supplier) throws IOException {
    final StringWriter text = new StringWriter();
    // The revision opens the reader over the supplier, so it decides how the bytes are decoded;
    // the reader is closed even when a read fails.
    try (Reader reader = revision.openReader(supplier)) {
      final char[] buffer = new char[8192];
      // Reads chunks of up to 8192 characters until read returns -1.
      for (int count = reader.read(buffer); count >= 0; count = reader.read(buffer)) {
        text.write(buffer, 0, count);
      }
    }
    return text.toString();
  }
}
