/*
 * Base for a preferences dialog whose settings pages sit in titled groups, arranged in rows inside
 * a scrolling area. createControl builds the content by calling the subclass's layoutPanels, which
 * adds pages through addPanel, and then calls onShellCreated to pick the page that category[0]
 * names. initFocus later applies a kept size and focuses that page. OK runs applyChanges, which
 * ends in onClose(OK), and onClose copies the shell size into the point the settings hold under
 * the size key before closing.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import com.miratra.core.gui.WindowSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

/**
 * Base of the preferences dialog: the subclass lays its settings pages out in rows, each page in a
 * group under its title. Once the pages are created the subclass loads them; OK applies the
 * changes, which closes the dialog. The page whose title the shared category holder names gets
 * the focus, and the dialog keeps its last size in its dialog settings.
 */
abstract class PreferencesPageBase extends AbstractDialog {
  private static final String SIZE_KEY = "size";

  /**
   * A one-element array shared with the opener, so the opener can set the category after
   * construction; only element 0 is read.
   */
  @NotNull
  private final String[] category;
  /**
   * Keyed by page title in insertion order; a second page with the same title replaces the first
   * page's entry.
   */
  private final Map<String, Control> panelsByTitle = new LinkedHashMap<String, Control>();
  @Nullable
  private WindowSettings dialogSettings;
  @Nullable
  private Control initialPanel;

  /**
   * @param category holds the title of the page to show first; the opener sets it before opening.
   */
  protected PreferencesPageBase(int style, @NotNull String[] category, @NotNull ActionContext context) {
    super(style, context);
    this.category = category;
  }

  /**
   * Creates the pages by calling {@link #addPanel} for each.
   */
  protected abstract void layoutPanels(@NotNull Composite parent);

  /**
   * Called once the pages exist, before the dialog shows; picks the page of the category, which
   * gets the focus when the dialog shows.
   */
  protected void onShellCreated(@NotNull Shell dialog) {
    // Runs after layoutPanels has filled the map. A title that names no page, or a null category,
    // leaves no initial page, and the default focus applies.
    initialPanel = category[0] != null ? panelsByTitle.get(category[0]) : null;
  }

  /**
   * Closes the dialog as confirmed; subclasses keep their pages' values first.
   */
  protected void applyChanges() throws InvalidFileException {
    // The changes are applied by closing: onClose handles the size and then closes with OK.
    onClose(OK);
  }

  @NotNull
  protected final ActionContext context() {
    return getActionContext();
  }

  public void setDialogSettings(@Nullable WindowSettings dialogSettings) {
    this.dialogSettings = dialogSettings;
  }

  /**
   * Adds the page in a group under its title; a null row starts a new row below the others.
   *
   * @return the row, to place further pages beside this one
   */
  @NotNull
  protected final Composite addPanel(@NotNull SettingsPage page, @Nullable Composite row, @NotNull Composite parent) {
    // A new row is a zero-margin grid that fills the width. Its column count starts at 0 and grows
    // by one for each page added.
    if (row == null) {
      row = new Composite(parent, SWT.NONE);
      final GridLayout layout = new GridLayout(0, false);
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      row.setLayout(layout);
      row.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    }
    ((GridLayout)row.getLayout()).numColumns++;
    final Group group = new Group(row, SWT.NONE);
    group.setText(page.getTitle());
    group.setLayout(new GridLayout(1, false));
    group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    page.createControl(group).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // The group, not the page's own control, is stored, so it is the group that takes the focus.
    panelsByTitle.put(page.getTitle(), group);
    return row;
  }

  @Override
  protected Control createControl(@NotNull Composite parent) {
    // the pages scroll where the screen can't hold them all
    final ScrolledComposite scroller = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
    final Composite content = new Composite(scroller, SWT.NONE);
    content.setLayout(new GridLayout(1, false));
    // The pages must exist before onShellCreated looks them up and before the minimum size is
    // computed.
    layoutPanels(content);
    onShellCreated(getShell());
    scroller.setContent(content);
    scroller.setExpandHorizontal(true);
    scroller.setExpandVertical(true);
    // The minimum size is the content's natural size, so scroll bars appear only when the shell is
    // smaller than that.
    scroller.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    return scroller;
  }

  @Override
  protected void initFocus() {
    if (dialogSettings != null) {
      // SWT.DEFAULT marks a missing value; the size is applied only when both width and height
      // were kept.
      final Point size = dialogSettings.getSize(SIZE_KEY, SWT.DEFAULT, SWT.DEFAULT);
      if (size.x != SWT.DEFAULT && size.y != SWT.DEFAULT) {
        getShell().setSize(size);
      }
    }
    // A disposed group can't take the focus, so the base class's default focus is used instead.
    if (initialPanel != null && !initialPanel.isDisposed()) {
      initialPanel.setFocus();
    }
    else {
      super.initFocus();
    }
  }

  /**
   * SneakyThrows lets the checked InvalidFileException from applyChanges pass through onOk
   * unchanged.
   */
  @SneakyThrows
  @Override
  protected void onOk() {
    applyChanges();
  }

  @Override
  protected void onClose(int returnCode) {
    final Shell shell = getShell();
    // The shell is read only while it still exists; without settings, nothing is kept.
    if (dialogSettings != null && shell != null && !shell.isDisposed()) {
      final Point size = shell.getSize();
      // getSize receives the current size as its defaults, and the fields of the returned point
      // are then overwritten with the current width and height.
      final Point kept = dialogSettings.getSize(SIZE_KEY, size.x, size.y);
      kept.x = size.x;
      kept.y = size.y;
    }
    super.onClose(returnCode);
  }
}
