/*
 * Builds a path field and a Browse button in the caller's parent, plus a PathTree that shares one
 * TildeFilePathMapper with them. The field, the tree's item data and getFile/setFile therefore all
 * use one notation. Browse opens the private BrowseDialog, which builds a fresh tree widget each
 * time and preselects the root that matches the field. On OK or double click it copies the chosen
 * path text into the field. The enabled state is kept in a flag that isLocalMode reports.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled field for a local path with a "Browse..." button that picks the path in a dialog
 * showing a {@link PathTree}. Both are created in the given parent, where the caller places them.
 * Paths are shown in the notation of a {@link TildeFilePathMapper}; the field is in use (local
 * mode) while it is enabled, that is while its option of the page is chosen.
 */
public final class PathSelectionDialog {
  @NotNull
  private final TextField pathField;
  @NotNull
  private final Button browseButton;
  @NotNull
  private final PathTree tree;
  @NotNull
  private final FilePathMapper mapper;
  @NotNull
  private final String title;
  @Nullable
  private final String hint;
  @NotNull
  private final ActionContext context;
  /**
   * Starts true; setEnabled updates it and isLocalMode reports it.
   */
  private boolean enabled = true;

  private PathSelectionDialog(@NotNull TextField pathField, @NotNull Button browseButton, @NotNull PathTree tree, @NotNull FilePathMapper mapper,
                              @NotNull String title, @Nullable String hint, @NotNull ActionContext context) {
    this.pathField = pathField;
    this.browseButton = browseButton;
    this.tree = tree;
    this.mapper = mapper;
    this.title = title;
    this.hint = hint;
    this.context = context;
  }

  /**
   * @param directory     whether a directory is chosen, else also files are offered
   * @param hint          the message of the browse dialog
   * @param filterFactory makes, for the path mapper, the filter of the directories the tree opens
   */
  @NotNull
  public static PathSelectionDialog create(@NotNull String title, boolean directory, @Nullable String hint, @NotNull ActionContext context,
                                           @NotNull KeyMapper filterFactory, @NotNull Composite parent) {
    // One mapper serves the field, the tree and getFile/setFile, so the tree's item data and the
    // field's text share a notation.
    final FilePathMapper mapper = TildeFilePathMapper.create();
    final TextField field = TextField.create(title, parent);
    final Button button = new Button(parent, SWT.PUSH);
    button.setText("Browse...");
    // filterFactory.toKey must return a PathFilter, or this cast throws ClassCastException.
    final PathTree tree = new PathTree(mapper, (PathFilter)filterFactory.toKey(mapper), directory);
    final PathSelectionDialog dialog = new PathSelectionDialog(field, button, tree, mapper, title, hint, context);
    // The lambda refers to the finished dialog object; clicks arrive only after create returns.
    button.addListener(SWT.Selection, event -> dialog.browse());
    return dialog;
  }

  /** The path field; validators and binders compare their events with it. */
  @NotNull
  public TextField getPathControl() {
    return pathField;
  }

  /** The button, placed beside the field. */
  @NotNull
  public Control getBrowseControl() {
    return browseButton;
  }

  @NotNull
  public Control getFocusTarget() {
    return pathField.getTextWidget();
  }

  @NotNull
  public PathTree getTree() {
    return tree;
  }

  /** The entered path as a file, or null when nothing was entered. */
  @Nullable
  public File getFile() {
    final String path = pathField.getNonEmptyValue();
    // getNonEmptyValue decides what counts as nothing entered; any other text becomes a File
    // through the same mapper that setFile uses.
    return path != null ? mapper.mapToFile(path) : null;
  }

  public void setFile(@Nullable File file) {
    // Null is passed on to TextField.setText; a file is written in the mapper's notation.
    pathField.setText(file != null ? mapper.mapToPath(file) : null);
  }

  public boolean isLocalMode() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    pathField.setEnabled(enabled);
    // The button may already be disposed, and SWT throws on setEnabled for a disposed widget; the
    // field is set without this check.
    if (!browseButton.isDisposed()) {
      browseButton.setEnabled(enabled);
    }
  }

  /** Adds a listener that is told each time the path changes, also when it is picked by browsing. */
  public void setViewSource(@NotNull CommandListener listener) {
    pathField.addListener(listener);
  }

  /** Gives the field's label and the button their mnemonics. */
  public void apply(@NotNull AccountFilter filter) {
    pathField.addFilter(filter);
    // The field registers itself through addFilter, the button through add; neither happens before
    // this call.
    filter.add(browseButton);
  }

  private void browse() {
    final BrowseDialog dialog = new BrowseDialog(this);
    dialog.setTitle(title);
    // The field changes only on OK with a selection; Cancel or an empty selection leaves it as it
    // was.
    if (dialog.open() == AbstractDialog.OK && dialog.chosen != null) {
      pathField.setText(dialog.chosen);
    }
  }

  /**
   * The dialog that shows the tree; OK, or a double click on an item, takes the selected path.
   */
  private static final class BrowseDialog extends AbstractDialog {
    @NotNull
    private final PathSelectionDialog owner;
    @Nullable
    private Tree widget;
    @Nullable
    private String chosen;

    BrowseDialog(@NotNull PathSelectionDialog owner) {
      // A modal, resizable dialog with trim, sharing the owner's title, hint and context.
      super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, owner.title, owner.hint, owner.context);
      this.owner = owner;
    }

    @Override
    protected Control createControl(@NotNull Composite parent) {
      // The dialog lays out the returned control itself, so the tree gets its size in a panel.
      final Composite panel = new Composite(parent, SWT.NONE);
      panel.setLayout(new GridLayout(1, false));
      // A fresh tree widget on each open; the field's current text preselects the matching root
      // item.
      final Tree tree = owner.tree.create(panel, owner.pathField.getNonEmptyValue());
      final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
      // These are only hints: they give the tree its starting size, and RESIZE lets the user
      // change it.
      data.widthHint = 450;
      data.heightHint = 300;
      tree.setLayoutData(data);
      // DefaultSelection is SWT's double click or Enter on an item, handled the same as OK.
      tree.addListener(SWT.DefaultSelection, event -> onOk());
      widget = tree;
      return panel;
    }

    @Override
    protected void onOk() {
      if (widget != null && !widget.isDisposed()) {
        // The selection is read before super.onOk, while the tree still exists; if it cannot be
        // read, chosen stays null.
        chosen = PathTree.getSelectedPath(widget);
      }
      super.onOk();
    }
  }
}
