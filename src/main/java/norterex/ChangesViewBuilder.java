/*
 * Builds the Changes pane around a StagingDiffPanel and owns the actions the pane contributes. The
 * call order matters: create() makes the panel, createTab() builds the tool bar and content,
 * attach() hands the panel the file table and queue, and setupMenu() registers the actions and
 * fills the tool bar. attach() and setupMenu() therefore need the tab built first. One undo deque
 * is shared by the edit actions and the diff tree's steps, and the undo action is updated after
 * every push. Edit and Find find their target through findText(), which prefers the focused text
 * control.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.AbstractToolBarPanel;
import com.miratra.core.gui.PaneListener;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;

/**
 * The Changes pane of a repository window: the staging diff panel of the selected file under the
 * compare preview's tool bar. It gives the window the preview's edit actions, which work on the
 * focused text and record the steps that Undo takes back, and reloads the diff when the text
 * component preferences change. It configures the panel's tree when the panel is given the file
 * table.
 */
public final class ChangesViewBuilder implements PreviewActions, PathsChangeListener, TreeConfigurer {
  @NotNull
  private final ChangeTreeModel model;
  @NotNull
  private final StagingDiffPanel panel;
  /**
   * Undo steps in push order, newest last. Text edits here and the diff tree (through attach())
   * fill it, and close() empties it.
   */
  private final Deque<Runnable> undoHistory = new ArrayDeque<>();
  /**
   * Built on the same deque, so it sees every step that is added; update() is called on it after
   * each push.
   */
  private final ActionItem undoAction = new PreviewUndoAction(undoHistory);
  private final ActionItem cutAction = new EditAction("Cut", Edit.CUT);
  private final ActionItem copyAction = new EditAction("Copy", Edit.COPY);
  private final ActionItem pasteAction = new EditAction("Paste", Edit.PASTE);
  private final ActionItem deleteAction = new EditAction("Delete", Edit.DELETE);
  private final ActionItem selectAllAction = new EditAction("Select All", Edit.SELECT_ALL);
  /**
   * Set by the tab's createToolBar and null until then, which is why setupMenu needs the tab built
   * first.
   */
  private ToolBar toolBar;

  /**
   * The model's filter state is what the pane's diff tree filters with; the text settings are the
   * options the diffs are computed with.
   */
  @NotNull
  public static ChangesViewBuilder create(@NotNull ChangeTreeModel model, @NotNull TextViewSettings textSettings, @NotNull ComparePreferences preferences,
                                          @NotNull CompositeListener listener, @NotNull RepositoryOpener opener, @NotNull ChangeNotifier notifier,
                                          @NotNull Config2 config, @NotNull ParentWindow parent, @NotNull ActionContext owner) {
    final StagingDiffPanel panel = StagingDiffPanel.create(model, model, preferences, listener, textSettings, opener, notifier, config, parent, owner);
    // The panes take the text settings' font size, and take it again as the settings change.
    textSettings.addListener(panel.getTree());
    return new ChangesViewBuilder(model, panel);
  }

  private ChangesViewBuilder(@NotNull ChangeTreeModel model, @NotNull StagingDiffPanel panel) {
    this.model = model;
    this.panel = panel;
  }

  @NotNull
  public AbstractToolBarPanel createTab(@NotNull String id, @NotNull PaneListener selector) {
    // Each call builds a new tab, and its createToolBar replaces the toolBar field.
    return new AbstractToolBarPanel(id, MenuLabels.changesMenu(), selector) {
      @Override
      protected Control createToolBar(@NotNull Composite parent) {
        toolBar = WindowSupport.createToolBar(parent);
        return toolBar;
      }

      @NotNull
      @Override
      protected Control createContent(@NotNull Composite parent) {
        // The panel gives its diff tree; the pane holds the composite around it with its side bars.
        return panel.createControl(parent, model.getFilterState()).getParent();
      }

      @Override
      protected Set getSelection() {
        // The selection is a single element, the panel's control.
        return Collections.singleton(panel.getControl());
      }
    };
  }

  /**
   * Gives the panel the file table whose selected file it shows; its diffs load on the queue.
   * Must run after the tab's content exists.
   */
  public void attach(@NotNull RepositoryTreeTable table, @NotNull RepositoryOpener opener, @NotNull RevisionProvider provider,
                     @NotNull TrackerList tracker, @NotNull TaskQueue queue) {
    // The builder passes itself as the panel's tree configurer.
    panel.setHunks(table, opener, provider, tracker, this);
    panel.getTree().attach(queue);
    // Diff tree steps go into the same deque as text edits, so both kinds share one order, newest
    // last.
    panel.getTree().setUndoSteps(step -> {
      undoHistory.addLast(step);
      undoAction.update();
    });
  }

  /**
   * Puts the preview's actions into the menu under their keys and fills the pane's tool bar from
   * its layout. Must run after the tab's tool bar exists.
   */
  public void setupMenu(@NotNull ToolBarBinder layout, @NotNull ActionMenu menu) {
    // add() sets each action's key before adding it, so every menu entry is keyed.
    add(menu, ActionKeys.PREVIEW_REFRESH, new ReloadAction());
    add(menu, ActionKeys.PREVIEW_UNDO, undoAction);
    add(menu, ActionKeys.PREVIEW_COMPARE_HEAD_VS_INDEX, titled(panel.getHeadSide(), DiffMode.INDEX_VS_HEAD.getTitle()));
    add(menu, ActionKeys.PREVIEW_COMPARE_INDEX_VS_WT, titled(panel.getWorkingSide(), DiffMode.WORKING_TREE_VS_INDEX.getTitle()));
    add(menu, ActionKeys.PREVIEW_COMPARE_AUTOMATIC, titled(panel.createAutoSelectToggle(), "Automatic"));
    // Direction -1 steps back and 1 steps forward; StepAction passes it unchanged to the tree and
    // the panel.
    add(menu, ActionKeys.PREVIEW_PREVIOUS, new StepAction("Previous Change", -1));
    add(menu, ActionKeys.PREVIEW_NEXT, new StepAction("Next Change", 1));
    // false selects whitespace and true selects case change, matching IgnoreToggle's caseChange
    // flag.
    final ActionItem ignoreWhitespace = new IgnoreToggle(PreviewToggles.getIgnoreWhitespacesLabel(), false);
    final ActionItem ignoreCase = new IgnoreToggle(PreviewToggles.getIgnoreCaseLabel(), true);
    add(menu, ActionKeys.PREVIEW_IGNORE_WHITESPACES, ignoreWhitespace);
    add(menu, ActionKeys.PREVIEW_IGNORE_CASE_CHANGE, ignoreCase);
    // The settings dialog gets these same two toggle instances, so its check boxes show and switch
    // the menu items' state.
    add(menu, ActionKeys.PREVIEW_SETTINGS, new SettingsAction(ignoreWhitespace, ignoreCase));
    // Needs toolBar to exist already, from createTab.
    layout.bind(new ToolBarItems(toolBar, false), menu);
  }

  /**
   * The text component preferences changed: the shown diff is built again with them.
   */
  @Override
  public void onChanged(Set keys) {
    // Skipped before the content exists or after disposal, so preference events at those times do
    // nothing.
    if (panel.getControl() != null && !panel.isDisposed()) {
      panel.getModel().refresh();
    }
  }

  /**
   * Drops the undo steps and the pane's controls, whose disposal stops the diff loading.
   */
  public void close() {
    // Clearing drops the steps that refer to controls about to be disposed.
    undoHistory.clear();
    final Control control = panel.getControl();
    // A second close finds the control disposed and disposes nothing.
    if (control != null && !control.isDisposed()) {
      control.dispose();
    }
  }

  @NotNull
  @Override
  public ActionItem getCutAction() {
    return cutAction;
  }

  @NotNull
  @Override
  public ActionItem getCopyAction() {
    return copyAction;
  }

  @NotNull
  @Override
  public ActionItem getPasteAction() {
    return pasteAction;
  }

  @NotNull
  @Override
  public ActionItem getDeleteAction() {
    return deleteAction;
  }

  @NotNull
  @Override
  public ActionItem getSelectAllAction() {
    return selectAllAction;
  }

  @NotNull
  @Override
  public ActionItem createFindAction(@NotNull ActionContext context) {
    // A new action on each call, each with its own remembered search text.
    return new FindTextAction(context);
  }

  @NotNull
  @Override
  public Deque<Runnable> getUndoHistory() {
    return undoHistory;
  }

  /** The check items of the compare modes take the labels of their main menu entries. */
  @NotNull
  private static ActionItem titled(@NotNull ActionItem action, @NotNull String text) {
    // Changes and returns the same action, so the call can wrap an add() argument.
    action.setText(text);
    return action;
  }

  private static void add(@NotNull ActionMenu menu, @NotNull ActionKey key, @NotNull ActionItem action) {
    action.setKey(key);
    menu.add(action);
  }

  /**
   * The focused text, else the diff pane that last had the caret, else null.
   */
  @Nullable
  private Control findText() {
    // Display.getCurrent() gives the calling thread's display, so this must run on the UI thread.
    final Control focus = Display.getCurrent().getFocusControl();
    // A focused text anywhere in the window wins, even one outside this pane.
    if (focus instanceof StyledText || focus instanceof Text) {
      return focus;
    }
    final Control root = panel.getControl();
    // Otherwise the first StyledText found depth-first under the panel's control.
    return root instanceof Composite && !root.isDisposed() ? findStyledText((Composite) root) : null;
  }

  @Nullable
  private static StyledText findStyledText(@NotNull Composite parent) {
    // Pre-order: a child that is a StyledText is returned before any later sibling, and a
    // composite's subtree is searched before the siblings that follow it.
    for (Control child : parent.getChildren()) {
      if (child instanceof StyledText) {
        return (StyledText) child;
      }
      if (child instanceof Composite) {
        final StyledText text = findStyledText((Composite) child);
        if (text != null) {
          return text;
        }
      }
    }
    return null;
  }

  /**
   * Cut, copy, paste, delete or select all on the focused text; a change to an editable text is
   * recorded as an undo step that restores the text and selection it had.
   */
  private enum Edit { CUT, COPY, PASTE, DELETE, SELECT_ALL }

  private final class EditAction extends ActionItem {
    @NotNull
    private final Edit operation;

    EditAction(@NotNull String text, @NotNull Edit operation) {
      super(text);
      this.operation = operation;
    }

    @Override
    protected void execute() {
      // The target is looked up at each execution; with no text found, nothing happens.
      final Control control = findText();
      if (control instanceof StyledText) {
        edit(new StyledTextEditor((StyledText) control));
      }
      else if (control instanceof Text) {
        edit(new PlainTextEditor((Text) control));
      }
    }

    private void edit(@NotNull TextEditor editor) {
      // Text and selection are captured before the edit, so the undo step can restore both.
      final String before = editor.getText();
      final Point selection = editor.getSelection();
      switch (operation) {
        case CUT -> editor.cut();
        case COPY -> editor.copy();
        case PASTE -> editor.paste();
        case DELETE -> {
          // Delete with an empty selection does nothing: a caret at 4 gives (4,4). A selection of
          // (2,5) is replaced by an empty string.
          if (selection.x != selection.y) {
            editor.insert("");
          }
        }
        case SELECT_ALL -> editor.selectAll();
      }
      // A step is recorded only when the text changed, so Copy, Select All and an empty Delete
      // push nothing.
      if (!before.equals(editor.getText())) {
        undoHistory.addLast(() -> {
          // The step keeps the editor, so it checks for disposal before touching the control.
          if (!editor.isDisposed()) {
            editor.setText(before);
            editor.setSelection(selection);
          }
        });
        undoAction.update();
      }
    }
  }

  /**
   * The text members the edit actions use, for both kinds of text control.
   */
  private interface TextEditor {
    String getText();

    void setText(String text);

    Point getSelection();

    void setSelection(Point selection);

    void cut();

    void copy();

    void paste();

    void insert(String text);

    void selectAll();

    boolean isDisposed();
  }

  /**
   * These adapters pass each call straight through. StyledText and Text share these member names
   * but no common type, which is why there are two.
   */
  private record StyledTextEditor(StyledText text) implements TextEditor {
    public String getText() { return text.getText(); }
    public void setText(String value) { text.setText(value); }
    public Point getSelection() { return text.getSelection(); }
    public void setSelection(Point selection) { text.setSelection(selection); }
    public void cut() { text.cut(); }
    public void copy() { text.copy(); }
    public void paste() { text.paste(); }
    public void insert(String value) { text.insert(value); }
    public void selectAll() { text.selectAll(); }
    public boolean isDisposed() { return text.isDisposed(); }
  }

  private record PlainTextEditor(Text text) implements TextEditor {
    public String getText() { return text.getText(); }
    public void setText(String value) { text.setText(value); }
    public Point getSelection() { return text.getSelection(); }
    public void setSelection(Point selection) { text.setSelection(selection); }
    public void cut() { text.cut(); }
    public void copy() { text.copy(); }
    public void paste() { text.paste(); }
    public void insert(String value) { text.insert(value); }
    public void selectAll() { text.selectAll(); }
    public boolean isDisposed() { return text.isDisposed(); }
  }

  /**
   * Asks for a text and selects its next occurrence after the caret in the focused text or diff
   * pane, from the top again past the end.
   */
  private final class FindTextAction extends ActionItem {
    @NotNull
    private final ActionContext context;
    /**
     * Kept across openings of this action's dialog, prefilled into the field and updated on each
     * Find Next.
     */
    private String lastText = "";

    FindTextAction(@NotNull ActionContext context) {
      super("Find");
      this.context = context;
    }

    @Override
    protected void execute() {
      final Control target = findText();
      // With no text to search, the action beeps and shows no dialog.
      if (target == null) {
        SwtThreads.beep();
        return;
      }
      // Modal to the context's shell. open() below does not run an event loop, so execute()
      // returns while the dialog stays open.
      final Shell shell = new Shell(context.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
      shell.setText("Find");
      shell.setLayout(new GridLayout(2, false));
      new Label(shell, SWT.NONE).setText("Find:");
      final Text find = new Text(shell, SWT.BORDER | SWT.SINGLE);
      find.setText(lastText);
      find.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      final Label status = new Label(shell, SWT.NONE);
      status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
      final Button next = new Button(shell, SWT.PUSH);
      next.setText("Find Next");
      next.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
      final Button close = new Button(shell, SWT.PUSH);
      close.setText("Close");
      next.addListener(SWT.Selection, event -> {
        lastText = find.getText();
        // The target is checked on every press, because the dialog can outlive the control it
        // searches.
        status.setText(!target.isDisposed() && findNext(target, lastText) ? "" : "Text not found.");
      });
      close.addListener(SWT.Selection, event -> shell.close());
      shell.setDefaultButton(next);
      shell.pack();
      shell.open();
    }

    private boolean findNext(@NotNull Control target, @NotNull String search) {
      if (search.isEmpty()) {
        return false;
      }
      final TextEditor editor = target instanceof StyledText ? new StyledTextEditor((StyledText) target) : new PlainTextEditor((Text) target);
      final String text = editor.getText();
      // The search starts at the selection's end, so repeated presses move past the current hit.
      // For "abcabc", search "bc" and selection (1,3), it finds 4 and selects (4,6).
      int index = text.indexOf(search, editor.getSelection().y);
      if (index < 0) {
        // Wraps around: from (4,6) a search from 6 finds nothing, so it restarts at 0 and finds 1.
        index = text.indexOf(search);
      }
      if (index < 0) {
        return false;
      }
      // The selection covers the hit, with the end exclusive.
      editor.setSelection(new Point(index, index + search.length()));
      // Only a StyledText is scrolled to the hit here.
      if (target instanceof StyledText) {
        ((StyledText) target).showSelection();
      }
      return true;
    }
  }

  /**
   * Reloads the shown file's contents.
   */
  private final class ReloadAction extends ActionItem {
    ReloadAction() {
      super("Reload");
    }

    @Override
    protected void execute() {
      // The same refresh as onChanged, but without its checks on the control.
      panel.getModel().refresh();
    }
  }

  /**
   * Moves both panes to the previous or next change of the shown file, past its first or last
   * change to the previous or next changed file of the table, whose diff the panel then shows.
   */
  private final class StepAction extends ActionItem {
    private final int direction;

    StepAction(@NotNull String text, int direction) {
      super(text);
      this.direction = direction;
    }

    @Override
    protected void execute() {
      // The tree is asked first. Only when it cannot move within the file is the panel's next hunk
      // looked up, and the beep comes only if neither moved.
      if (!panel.getTree().showChange(direction) && panel.getNextHunk(direction) == null) {
        SwtThreads.beep();
      }
    }
  }

  /**
   * Ignore Whitespace and Ignore Case Change: the shown diff takes lines that differ only so as
   * unchanged, or not.
   */
  private final class IgnoreToggle extends ActionItem {
    private final boolean caseChange;

    IgnoreToggle(@NotNull String text, boolean caseChange) {
      super(text);
      this.caseChange = caseChange;
      // Checkable, so the menu item shows the ignore state.
      setCheckable(true);
    }

    @Override
    protected void execute() {
      // Reads the tree's current state rather than this item's check, then sets the check to
      // match, so the two cannot drift apart.
      final boolean ignore = !panel.getTree().isIgnoring(caseChange);
      panel.getTree().setIgnoring(caseChange, ignore);
      setSelected(ignore);
    }
  }

  /**
   * View Settings: a dialog of the preview's view settings, one check box for each of its
   * toggles; OK switches the toggles whose box was changed.
   */
  private final class SettingsAction extends ActionItem {
    @NotNull
    private final ActionItem[] toggles;

    SettingsAction(@NotNull ActionItem... toggles) {
      super(PreviewSettingsTexts.getCaption());
      this.toggles = toggles;
    }

    @Override
    protected void execute() {
      // Modal to the panel owner's shell; as with Find, open() returns at once.
      final Shell shell = new Shell(panel.owner.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
      shell.setText(PreviewSettingsTexts.getCaption());
      shell.setLayout(new GridLayout(2, false));
      final Button[] boxes = new Button[toggles.length];
      for (int i = 0; i < toggles.length; i++) {
        boxes[i] = new Button(shell, SWT.CHECK);
        boxes[i].setText(toggles[i].getText());
        // The boxes start from the toggles' current check states.
        boxes[i].setSelection(toggles[i].isSelected());
        boxes[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
      }
      final Button ok = new Button(shell, SWT.PUSH);
      ok.setText("OK");
      ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
      final Button cancel = new Button(shell, SWT.PUSH);
      cancel.setText("Cancel");
      ok.addListener(SWT.Selection, event -> {
        for (int i = 0; i < toggles.length; i++) {
          // Only a box that differs from its toggle runs execute(), which flips it. With
          // whitespace on and its box cleared, execute() runs once; an unchanged box runs nothing.
          if (boxes[i].getSelection() != toggles[i].isSelected()) {
            toggles[i].execute();
          }
        }
        shell.close();
      });
      // Cancel closes the dialog without touching any toggle.
      cancel.addListener(SWT.Selection, event -> shell.close());
      shell.setDefaultButton(ok);
      shell.pack();
      shell.open();
    }
  }
}
