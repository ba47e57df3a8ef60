/*
 * reveal builds a DiffProvider for the entry and calls DiffTree.load, which cancels any running
 * load and then runs createDiff on the attached TaskQueue or on a private single-thread executor.
 * The result returns to the SWT thread in show, which drops it unless its token and provider are
 * still the current ones. render puts the lines into the panes, compares them again with JGit's
 * histogram algorithm under the ignore settings, and keeps the edits. Those edits then drive
 * change navigation, the fills and the menu actions. Menu actions and typing in the right pane
 * rebuild a side's text and hand it to the SourceCallback.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.EditList;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.SwtThreads;

/**
 * Base of a view that shows the diff of one entry of a change tree: the entry shown, its diff
 * provider, and the two sides side by side with their changed lines filled. The diff loads in the
 * background, and the listeners are told the file of each diff that has loaded. Where a save
 * callback is given, the panes' menu moves a hunk, or one line of it, from one side into the other
 * and the callback writes the changed side back.
 */
public abstract class DiffTreeSource {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.preview");
  /**
   * Each view makes its own Color from this value when it is created and disposes of it with the
   * view.
   */
  private static final RGB CHANGED = new RGB(255, 244, 204);

  @NotNull
  private final String name;
  @Nullable
  private final SourceCallback saveCallback;
  @NotNull
  private final ChangeTreeModel sourceTree;
  /**
   * Copy-on-write, so a listener may be added while fireFilesChanged is iterating, without a
   * ConcurrentModificationException.
   */
  private final List<FilesChangedListener> listeners = new CopyOnWriteArrayList<>();
  private final Model model = new Model();
  private final DiffTree tree = new DiffTree();
  @Nullable
  private ViewContexts contexts;
  /**
   * Compared with a newly revealed entry through isSameChange, and read by show to build the
   * title.
   */
  @Nullable
  private Object selectedItem;
  /**
   * Load tasks and menu continuations compare their provider with this field by identity, so
   * anything started for an earlier provider is dropped.
   */
  @Nullable
  private DiffProvider diffProvider;

  /**
   * @param saveCallback null for a view whose sides are not written back
   */
  protected DiffTreeSource(@NotNull String name, @Nullable SourceCallback saveCallback, @NotNull ChangeTreeModel sourceTree, @NotNull ContentProvider rows) {
    this.name = name;
    this.saveCallback = saveCallback;
    this.sourceTree = sourceTree;
  }

  // ------------------------------
  // Template methods
  // ------------------------------

  /**
   * The diff provider of an entry; built anew each time the entry is shown.
   */
  protected abstract DiffProvider createDiffProvider(@NotNull Object item);

  /**
   * The title under which an entry's diff is shown.
   */
  protected abstract String describeChange(Object item);

  /**
   * Whether two entries are the same change; showing the same change again keeps the position.
   */
  protected abstract boolean isSameChange(Object item1, Object item2);

  /**
   * The entry after (1) or before (-1) the one shown, or null past either end.
   */
  public abstract Object getNextHunk(int direction);

  // ------------------------------
  // Accessors
  // ------------------------------

  /**
   * Told the file of the shown diff each time it has loaded, and an empty set when nothing is
   * shown any more.
   */
  public final void addListener(@NotNull FilesChangedListener listener) {
    listeners.add(listener);
  }

  @NotNull
  public final Model getModel() {
    return model;
  }

  @NotNull
  public final DiffTree getTree() {
    return tree;
  }

  @Nullable
  public final Object getSelectedItem() {
    return selectedItem;
  }

  @Nullable
  public final DiffProvider getDiffProvider() {
    return diffProvider;
  }

  /**
   * The view's control; null until the control is created.
   */
  public final Control getControl() {
    // control is set only at the end of DiffTree.create, so this stays null during creation.
    return tree.control;
  }

  public final void setContexts(@NotNull ViewContexts contexts) {
    this.contexts = contexts;
  }

  // ------------------------------
  // View
  // ------------------------------

  public Composite createControl(@NotNull Composite parent, @NotNull ViewSettings options) {
    return createTree(parent, true, options);
  }

  /**
   * Creates the view of the two sides, under the title of the shown entry where showTitle; the
   * options become the change tree's filter.
   */
  @NotNull
  protected final Composite createTree(@NotNull Composite parent, boolean showTitle, @NotNull ViewSettings options) {
    // The filter state is copied before the panes are built, so the first load already sees it.
    sourceTree.getFilterState().copyFrom(options);
    return tree.create(parent, showTitle);
  }

  // ------------------------------
  // Selection
  // ------------------------------

  public final void reveal(@Nullable Object item) {
    reveal(item, ScrollMode.TO_FIRST_CHANGE);
  }

  /**
   * Shows the entry's diff (nothing for null), scrolled as the mode says; the same change as the
   * one shown keeps its position.
   */
  public final void reveal(@Nullable Object item, @NotNull ScrollMode mode) {
    // The check runs before selectedItem is overwritten, because it compares the new entry with
    // the previous one.
    final ScrollMode scrollMode = item != null && selectedItem != null && isSameChange(item, selectedItem) ? ScrollMode.PRESERVE : mode;
    selectedItem = item;
    // A new provider is made even for the same entry, so a load still running for the old provider
    // fails the identity check in show.
    diffProvider = item != null ? createDiffProvider(item) : null;
    // load may only queue itself for the SWT thread, but selectedItem and diffProvider are already
    // set, so the actions told next see the new entry.
    tree.load(scrollMode);
    model.fireChanged();
  }

  /**
   * Loads the shown entry's diff anew, for instance after its file changed, scrolled as the mode
   * says.
   */
  public final void scroll(@NotNull ScrollMode mode) {
    // Unlike refresh, this cancels any running load and starts a new one even when the diff has
    // loaded.
    tree.load(mode);
  }

  /**
   * Loads the shown diff where it has not loaded yet.
   */
  public final void refresh() {
    tree.refresh();
  }

  private void fireFilesChanged(@NotNull Set files) {
    for (FilesChangedListener listener : listeners) {
      listener.filesChanged(files);
    }
  }

  /**
   * The state the view's actions observe: they are told when the shown entry changes.
   */
  public final class Model implements ObservableSource {
    /**
     * Copy-on-write, so actions can be added while fireChanged is telling the others.
     */
    private final List<AbstractSelectionTask<?>> actions = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(@NotNull AbstractSelectionTask<?> listener) {
      actions.add(listener);
    }

    /**
     * Builds the shown entry's diff provider anew, as after a setting it depends on changed, and
     * tells the actions.
     */
    public void refresh() {
      // With nothing shown, no provider is built and only the actions are told.
      if (selectedItem != null) {
        diffProvider = createDiffProvider(selectedItem);
        tree.load(ScrollMode.PRESERVE);
      }
      fireChanged();
    }

    void fireChanged() {
      for (AbstractSelectionTask<?> action : actions) {
        action.refreshState();
      }
    }
  }

  /**
   * The two panes of the shown diff, the queue its diffs load on and the stage and discard
   * actions of its menu.
   */
  public final class DiffTree implements ColorProvider, CurrentSelection, TextListener {
    /**
     * Null until create finishes; load treats null or disposed as no view and starts nothing.
     */
    @Nullable
    private Composite control;
    @Nullable
    private Label title;
    /**
     * The title without any status; setStatus always appends to this value, so a new status
     * replaces the old one.
     */
    @NotNull
    private String titleText = "";
    /**
     * Both panes are null until create, which is why each method that touches them checks first.
     */
    private StyledText left;
    private StyledText right;
    private Color changeColor;
    /** The text settings whose font size the panes take, and the font made at that size. */
    @Nullable
    private TextViewSettings textSettings;
    @Nullable
    private Font font;
    @Nullable
    private ActionLabelSource labels;
    @Nullable
    private ConfirmRunner confirmer;
    @Nullable
    private TreeConfigurer configurer;
    /**
     * When a queue is attached, loads go to it; otherwise they go to loader, which is created on
     * first need and shut down when the view is disposed.
     */
    @Nullable
    private TaskQueue queue;
    @Nullable
    private ExecutorService loader;
    /**
     * The token of the load in flight, or null when none is running; show accepts a result only
     * while this field still holds that result's token.
     */
    @Nullable
    private OneShotCancelToken loading;
    /**
     * True once the shown diff, or the empty view, is in the panes; it gates menu items and the
     * writing back of edits, and refresh loads only while it is false.
     */
    private boolean loaded;
    /**
     * The scroll applied when the running load is shown; a PRESERVE reload keeps it.
     */
    @NotNull
    private ScrollMode scrollMode = ScrollMode.TO_FIRST_CHANGE;
    /**
     * The lines and flags of the last render; setIgnoring and the menu actions work from these,
     * not from the pane text.
     */
    private List<String> leftLines = Collections.emptyList();
    private List<String> rightLines = Collections.emptyList();
    private boolean highlightLeft;
    private boolean highlightRight;
    /**
     * Edit ranges refer to leftLines (A) and rightLines (B) as split into lines; begin is
     * inclusive and end exclusive.
     */
    private EditList edits = new EditList();
    /** Told of each edit of the right pane, with the step that takes it back. */
    @Nullable
    private Consumer<Runnable> undoSteps;
    /** While the panes are set from a loaded diff, their edits are not written back. */
    private boolean setting;
    /** Whether an edit of the right pane is told as an undo step; not while a step takes one back. */
    private boolean recording = true;
    /** Whether lines that differ only in white space, or only in case, count as unchanged. */
    private boolean ignoreWhitespace;
    private boolean ignoreCase;
    /** Whether the right side's last line ends with a line break, which the panes don't show. */
    private boolean rightLineBreak;
    /** The same for the left side's lines. */
    private boolean leftLineBreak;

    /**
     * The labels of the stage and discard actions; a null label leaves its action out.
     */
    public void setLabels(@NotNull ActionLabelSource labels) {
      this.labels = labels;
    }

    /**
     * Asked before lines are moved between the sides.
     */
    public void setConfirmer(@NotNull ConfirmRunner confirmer) {
      this.confirmer = confirmer;
    }

    /**
     * Edits of the right pane are written back to its side; each is told to undoSteps with the step
     * that takes it back.
     */
    public void setUndoSteps(@NotNull Consumer<Runnable> undoSteps) {
      this.undoSteps = undoSteps;
    }

    public boolean isIgnoring(boolean caseChange) {
      // True asks about case, false about white space.
      return caseChange ? ignoreCase : ignoreWhitespace;
    }

    /**
     * Lets lines that differ only in case (caseChange), or only in white space, count as unchanged
     * or not; the shown diff is compared anew.
     */
    public void setIgnoring(boolean caseChange, boolean ignore) {
      if (caseChange) {
        ignoreCase = ignore;
      }
      else {
        ignoreWhitespace = ignore;
      }
      // Before the panes exist, only the flag is stored, and the first render uses it.
      if (left != null && !left.isDisposed()) {
        // The comparison happens in render, so the kept lines are compared again without asking
        // the provider to reload.
        render(leftLines, rightLines, highlightLeft, highlightRight, ScrollMode.PRESERVE);
      }
    }

    public void configure(@NotNull TreeConfigurer configurer) {
      this.configurer = configurer;
    }

    /**
     * The diffs load on this queue from now on.
     */
    public void attach(@NotNull TaskQueue queue) {
      this.queue = queue;
    }

    /**
     * The colour the changed lines are filled with.
     */
    @NotNull
    public ColorProvider getActions() {
      // The view itself is the ColorProvider, and its getColor returns changeColor.
      return this;
    }

    @Override
    public Color getColor() {
      return changeColor;
    }

    /**
     * Loads the shown diff where it has not loaded and is not loading.
     */
    public void refresh() {
      // This keeps a second load from starting while one runs; after a failed load, show clears
      // loaded, so a later refresh tries again.
      if (!loaded && loading == null) {
        load(scrollMode);
      }
    }

    @NotNull
    Composite create(@NotNull Composite parent, boolean showTitle) {
      final Composite composite = new Composite(parent, SWT.NONE);
      final GridLayout layout = new GridLayout(1, false);
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      composite.setLayout(layout);
      if (showTitle) {
        title = new Label(composite, SWT.NONE);
        title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The title shows the view's name until a diff is shown.
        setTitle(name);
      }
      final SashForm sash = new SashForm(composite, SWT.HORIZONTAL);
      sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      left = createPane(sash, true);
      right = createPane(sash, false);
      changeColor = new Color(parent.getDisplay(), CHANGED);
      // Settings given before the panes existed are applied now, because apply returned early
      // then.
      if (textSettings != null) {
        apply(textSettings);
      }
      // On dispose the view releases its color and font, detaches from the text settings, cancels
      // the running load and stops the executor.
      composite.addListener(SWT.Dispose, event -> {
        changeColor.dispose();
        if (textSettings != null) {
          textSettings.removeListener(this);
        }
        if (font != null) {
          font.dispose();
        }
        if (loading != null) {
          loading.cancel();
        }
        if (loader != null) {
          // shutdownNow also interrupts a load that is running on the executor.
          loader.shutdownNow();
        }
      });
      control = composite;
      // A diff revealed before the view existed was not loaded then, because load returned without
      // a control, so it starts here.
      refresh();
      return composite;
    }

    /**
     * The panes take the font size of the text settings, as the compare dialog's (DiffPanel) do.
     */
    @Override
    public void apply(@NotNull TextViewSettings settings) {
      // The settings are kept even without panes, so that create can apply them later.
      textSettings = settings;
      if (left == null || left.isDisposed()) {
        return;
      }
      // The pane's current font data is reused and only its height is changed.
      final FontData[] data = left.getFont().getFontData();
      for (FontData fontData : data) {
        fontData.setHeight(settings.getSize());
      }
      // The new font is set on both panes before the old one is disposed, because a font must not
      // be disposed while a widget still uses it.
      final Font old = font;
      font = new Font(left.getDisplay(), data);
      left.setFont(font);
      right.setFont(font);
      if (old != null) {
        old.dispose();
      }
    }

    @NotNull
    private StyledText createPane(@NotNull Composite parent, final boolean leftPane) {
      // The left pane is always read-only; the right pane is editable only when a save callback
      // exists.
      final StyledText text = new StyledText(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | (leftPane || saveCallback == null ? SWT.READ_ONLY : SWT.NONE));
      if (saveCallback != null) {
        if (!leftPane) {
          // Only the right pane is listened to, so only its edits go through edited.
          text.addListener(SWT.Modify, event -> edited());
        }
        final Menu menu = new Menu(text);
        text.setMenu(menu);
        // The menu is rebuilt each time it opens, so its items follow the current caret and load
        // state.
        menu.addListener(SWT.Show, event -> fillMenu(menu, leftPane));
      }
      return text;
    }

    /**
     * Starts loading the shown diff; the panes are cleared when nothing is shown.
     */
    void load(@NotNull ScrollMode mode) {
      // load can be called from any thread, for example from reveal; it reruns on the SWT thread,
      // because it touches widgets and unsynchronized state.
      if (!SwtThreads.isSwtThread()) {
        SwtThreads.runAsync(() -> load(mode));
        return;
      }
      // A reload that keeps the position doesn't take the scroll from a load that it replaces.
      scrollMode = loading != null && mode == ScrollMode.PRESERVE ? scrollMode : mode;
      // Cancelling makes the older task's show drop its result, even if createDiff has already
      // finished.
      if (loading != null) {
        loading.cancel();
        loading = null;
      }
      loaded = false;
      final DiffProvider provider = diffProvider;
      // With no entry, the panes are emptied, the title returns to the name, and listeners receive
      // an empty set.
      if (provider == null) {
        loaded = true;
        if (control != null && !control.isDisposed()) {
          render(Collections.emptyList(), Collections.emptyList(), false, false, mode);
          setTitle(name);
        }
        fireFilesChanged(Collections.emptySet());
        return;
      }
      // Without a view there is nothing to show yet; creating the view loads the diff.
      if (control == null || control.isDisposed()) {
        return;
      }
      final OneShotCancelToken token = OneShotCancelToken.create(true);
      // The token is stored before the task is started, so the show that follows can recognise its
      // own load.
      loading = token;
      final QueuedTask task = new QueuedTask() {
        @NotNull
        @Override
        public String getName() {
          return name + " diff of " + provider.getPath();
        }

        @Override
        public void run(@NotNull CancelToken cancelToken) throws Cancellation {
          // A task cancelled while still waiting in the queue stops before it calls createDiff.
          Cancellation.throwIfCancelled(cancelToken);
          loadDiff(provider, token);
        }
      };
      if (queue != null) {
        queue.enqueue(task);
        return;
      }
      if (loader == null) {
        // One thread runs the loads one at a time in submission order; as a daemon thread it does
        // not keep the JVM running.
        loader = Executors.newSingleThreadExecutor(runnable -> {
          final Thread thread = new Thread(runnable, name + " diff");
          thread.setDaemon(true);
          return thread;
        });
      }
      loader.execute(() -> {
        try {
          // The task's own token also serves as the cancel token of run.
          task.run(token);
        }
        catch (Cancellation e) {
          // a newer diff replaces this one
        }
      });
    }

    private void loadDiff(@NotNull DiffProvider provider, @NotNull OneShotCancelToken token) throws Cancellation {
      DiffResult result;
      try {
        // false asks the provider to compare using its comparison options and not by lines only.
        result = provider.createDiff(false, token);
      }
      catch (IOException e) {
        // A failed read is logged and then shown as an empty diff.
        LOG.error("Loading the diff of " + provider.getPath() + " failed.", e);
        result = null;
      }
      final DiffResult shown = result;
      // All view state changes happen on the SWT thread, so the result is handed over there.
      SwtThreads.runAsync(() -> show(provider, token, shown));
    }

    private void show(@NotNull DiffProvider provider, @NotNull OneShotCancelToken token, @Nullable DiffResult result) {
      // A newer entry or load has replaced this one while it loaded.
      if (token.isCancelled() || loading != token || provider != diffProvider) {
        return;
      }
      // loading and loaded are updated before the control check, so a disposed view does not keep
      // reloading.
      loading = null;
      loaded = true;
      if (control == null || control.isDisposed()) {
        return;
      }
      if (result != null) {
        // These flags record each side's final line break, which the joined lines lose, and are
        // read when a side is written back.
        rightLineBreak = result.comparison.getRight().endsWithLineBreak();
        leftLineBreak = result.comparison.getLeft().endsWithLineBreak();
        // A side's changed lines are filled unless its mode is NONE.
        render(result.comparison.leftLines, result.comparison.rightLines, result.leftMode != HighlightMode.NONE, result.rightMode != HighlightMode.NONE, scrollMode);
      }
      else {
        render(Collections.emptyList(), Collections.emptyList(), false, false, scrollMode);
      }
      setTitle(describeChange(selectedItem));
      fireFilesChanged(Collections.singleton(provider.getPath()));
      // A diff that failed to load takes no edits; cleared after the listeners, whose refresh
      // would else load it again at once.
      if (result == null) {
        loaded = false;
      }
    }

    private void setTitle(String text) {
      // A null title becomes empty, so setStatus never appends to null.
      titleText = text != null ? text : "";
      if (title != null && !title.isDisposed()) {
        title.setText(titleText);
      }
    }

    /**
     * Shows the status after the shown entry's title; an empty status leaves the title alone.
     */
    public void setStatus(@NotNull String status) {
      if (title != null && !title.isDisposed()) {
        // The status follows the title after two spaces.
        title.setText(status.isEmpty() ? titleText : titleText + "  " + status);
      }
    }

    /**
     * Shows both sides and fills the lines that differ, on each side that is highlighted.
     */
    private void render(@NotNull List<String> leftText, @NotNull List<String> rightText, boolean highlightLeft, boolean highlightRight, @NotNull ScrollMode mode) {
      // These are kept so that later edits, menu actions and setIgnoring can work without
      // reloading.
      this.leftLines = leftText;
      this.rightLines = rightText;
      this.highlightLeft = highlightLeft;
      this.highlightRight = highlightRight;
      // The top lines are read before setText, which would move them.
      final int leftTop = left.getTopIndex();
      final int rightTop = right.getTopIndex();
      // A pane keeps its caret where its text is the same, as after an edit of it was written back.
      setting = true;
      for (StyledText pane : new StyledText[] {left, right}) {
        // Lines are joined without a final break; the flags set in show keep track of it.
        final String text = String.join("\n", pane == left ? leftText : rightText);
        if (!pane.getText().equals(text)) {
          pane.setText(text);
        }
        // All fills are cleared first, so a line that no longer differs loses its fill.
        pane.setLineBackground(0, pane.getLineCount(), null);
      }
      setting = false;
      // Case is ignored by lowercasing copies of both sides, and white space through the
      // comparator; with ignoreCase, "Foo" and "foo" both become "foo\n" and give no edit.
      edits = DiffAlgorithm.getAlgorithm(DiffAlgorithm.SupportedAlgorithm.HISTOGRAM).diff(ignoreWhitespace ? RawTextComparator.WS_IGNORE_ALL : RawTextComparator.DEFAULT,
          toRawText(leftText, ignoreCase), toRawText(rightText, ignoreCase));
      for (Edit edit : edits) {
        if (highlightLeft) {
          // An empty range on one side, where lines exist only on the other, fills nothing there.
          fill(left, edit.getBeginA(), edit.getEndA());
        }
        if (highlightRight) {
          fill(right, edit.getBeginB(), edit.getEndB());
        }
      }
      if (mode == ScrollMode.TO_FIRST_CHANGE) {
        final Edit first = edits.isEmpty() ? null : edits.get(0);
        // The carets stand at the first change, from which Next Change goes on to the second.
        left.setCaretOffset(left.getOffsetAtLine(first != null ? Math.min(first.getBeginA(), left.getLineCount() - 1) : 0));
        right.setCaretOffset(right.getOffsetAtLine(first != null ? Math.min(first.getBeginB(), right.getLineCount() - 1) : 0));
        left.setTopIndex(first != null ? Math.max(0, first.getBeginA() - 3) : 0);
        right.setTopIndex(first != null ? Math.max(0, first.getBeginB() - 3) : 0);
      }
      else {
        // PRESERVE and any mode other than TO_FIRST_CHANGE restore the top lines read before the
        // text changed.
        left.setTopIndex(leftTop);
        right.setTopIndex(rightTop);
      }
    }

    /**
     * The right pane's text is written back to its side, and the step that gives it back the text
     * it had is told.
     */
    private void edited() {
      final DiffProvider provider = diffProvider;
      // Nothing is written back while render sets the text, after a failed load, or without a
      // provider or callback.
      if (setting || !loaded || provider == null || saveCallback == null) {
        return;
      }
      // The entry is captured, so the undo step can tell whether the same change is still shown.
      final Object item = selectedItem;
      // The old text comes from rightLines, which still holds the state before this edit.
      final String before = String.join("\n", rightLines);
      final String after = right.getText();
      // The limit -1 keeps trailing empty strings, so "a\n" splits into ["a", ""] and matches a
      // pane whose last line is empty.
      rightLines = List.of(after.split("\n", -1));
      // The final line break, which the pane does not show, is added again from the flag.
      saveCallback.saveRight(provider, rightLineBreak ? after + "\n" : after);
      if (undoSteps != null && recording) {
        undoSteps.accept(() -> {
          // the diff shown then may since have been loaded anew, but not another file's
          if (selectedItem != null && isSameChange(item, selectedItem) && !right.isDisposed()) {
            // setText fires Modify, so edited writes the old text back; with recording off, it
            // records no new undo step.
            recording = false;
            right.setText(before);
            recording = true;
          }
        });
      }
    }

    /**
     * Moves both panes to the change after (1) or before (-1) the right pane's caret line, with
     * the caret at its first line; false where there is none.
     */
    boolean showChange(int direction) {
      if (right == null || right.isDisposed()) {
        return false;
      }
      // Navigation always follows the right pane's caret, even when the left pane has focus.
      final int line = right.getLineAtOffset(right.getCaretOffset());
      Edit target = null;
      for (Edit edit : edits) {
        if (direction > 0 ? edit.getBeginB() > line : edit.getBeginB() < line) {
          target = edit;
          if (direction > 0) {
            break;
          }
        }
      }
      if (target == null) {
        return false;
      }
      left.setCaretOffset(left.getOffsetAtLine(Math.min(target.getBeginA(), left.getLineCount() - 1)));
      right.setCaretOffset(right.getOffsetAtLine(Math.min(target.getBeginB(), right.getLineCount() - 1)));
      left.setTopIndex(Math.max(0, target.getBeginA() - 3));
      right.setTopIndex(Math.max(0, target.getBeginB() - 3));
      return true;
    }

    private void fill(@NotNull StyledText text, int begin, int end) {
      // The end is clamped to the pane's line count, and an empty range fills nothing.
      final int last = Math.min(end, text.getLineCount());
      if (last > begin) {
        text.setLineBackground(begin, last - begin, changeColor);
      }
    }

    private void fillMenu(@NotNull Menu menu, boolean leftPane) {
      // Old items are disposed, because the menu is refilled on every show.
      for (MenuItem item : menu.getItems()) {
        item.dispose();
      }
      final ActionLabelSource source = labels;
      if (source == null) {
        return;
      }
      // The third argument is the discard flag, so the first two items stage and the last two
      // discard.
      addItem(menu, source.getStageHunkLabel(), leftPane, false, false);
      addItem(menu, source.getStageInnerLineLabel(), leftPane, false, true);
      addItem(menu, source.getDiscardHunkLabel(), leftPane, true, false);
      addItem(menu, source.getDiscardInnerLineLabel(), leftPane, true, true);
    }

    private void addItem(@NotNull Menu menu, @Nullable String label, boolean leftPane, boolean discard, boolean innerLine) {
      if (label == null) {
        return;
      }
      final MenuItem item = new MenuItem(menu, SWT.PUSH);
      item.setText(label);
      // An item is enabled only after a successful load and with the caret on a change.
      item.setEnabled(loaded && findEdit(leftPane) != null);
      item.addListener(SWT.Selection, event -> apply(leftPane, discard, innerLine));
    }

    /**
     * The change at the caret of the pane, or null where its line is unchanged.
     */
    @Nullable
    private Edit findEdit(boolean leftPane) {
      final StyledText pane = leftPane ? left : right;
      final int line = pane.getLineAtOffset(pane.getCaretOffset());
      for (Edit edit : edits) {
        final int begin = leftPane ? edit.getBeginA() : edit.getBeginB();
        final int end = leftPane ? edit.getEndA() : edit.getEndB();
        if (line >= begin && line < end || begin == end && line == begin) {
          return edit;
        }
      }
      return null;
    }

    /**
     * Staging takes the right side's lines of the change into the left side; discarding takes the
     * left side's lines into the right side. An inner-line change is the caret's line of the
     * change only.
     */
    private void apply(boolean leftPane, boolean discard, boolean innerLine) {
      final DiffProvider provider = diffProvider;
      Edit edit = findEdit(leftPane);
      if (provider == null || edit == null || saveCallback == null) {
        return;
      }
      if (innerLine) {
        final StyledText pane = leftPane ? left : right;
        // This is the caret's line counted from the start of the change on its own pane.
        final int offset = pane.getLineAtOffset(pane.getCaretOffset()) - (leftPane ? edit.getBeginA() : edit.getBeginB());
        final int a = Math.min(edit.getBeginA() + offset, edit.getEndA());
        final int b = Math.min(edit.getBeginB() + offset, edit.getEndB());
        edit = new Edit(a, Math.min(a + 1, edit.getEndA()), b, Math.min(b + 1, edit.getEndB()));
      }
      // Copied to a final variable so the lambda can capture it.
      final Edit change = edit;
      final Runnable continuation = () -> {
        // The confirmation may come after another entry was shown.
        if (provider != diffProvider || control == null || control.isDisposed()) {
          return;
        }
        // each side keeps its last line break, which the lines leave out, unless the change
        // ends both sides: then the other side's last line and its break come in
        final boolean last = change.getEndA() == leftLines.size() && change.getEndB() == rightLines.size();
        // render runs before the save so the panes, kept lines and edits match the written text;
        // its setting flag keeps edited from writing the same text again.
        if (discard) {
          final List<String> lines = replace(rightLines, change.getBeginB(), change.getEndB(), leftLines.subList(change.getBeginA(), change.getEndA()));
          render(leftLines, lines, highlightLeft, highlightRight, ScrollMode.PRESERVE);
          saveCallback.saveRight(provider, String.join("\n", lines) + ((last ? leftLineBreak : rightLineBreak) ? "\n" : ""));
        }
        else {
          final List<String> lines = replace(leftLines, change.getBeginA(), change.getEndA(), rightLines.subList(change.getBeginB(), change.getEndB()));
          render(lines, rightLines, highlightLeft, highlightRight, ScrollMode.PRESERVE);
          saveCallback.saveLeft(provider, String.join("\n", lines) + ((last ? rightLineBreak : leftLineBreak) ? "\n" : ""));
        }
      };
      if (confirmer != null) {
        // The confirmer receives the discard flag and decides whether and when the continuation
        // runs.
        confirmer.confirm(discard, continuation);
      }
      else {
        continuation.run();
      }
    }
  }

  @NotNull
  private static RawText toRawText(@NotNull List<String> lines, boolean lowerCase) {
    // Every line ends with its line break, so the last line compares equal to the same line within the other side.
    final String text = lines.isEmpty() ? "" : String.join("\n", lines) + "\n";
    // The bytes are encoded as UTF-8; lowercasing affects only the compared copy, never the shown
    // lines.
    return new RawText((lowerCase ? text.toLowerCase() : text).getBytes(StandardCharsets.UTF_8));
  }

  @NotNull
  private static List<String> replace(@NotNull List<String> lines, int begin, int end, @NotNull List<String> with) {
    // This builds a new list and leaves the input unchanged; [a,b,c,d] with begin 1, end 3 and
    // with [x] gives [a,x,d].
    final List<String> result = new ArrayList<>(lines.subList(0, begin));
    result.addAll(with);
    result.addAll(lines.subList(end, lines.size()));
    return result;
  }
}
