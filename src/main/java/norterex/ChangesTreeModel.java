package norterex;

import com.miratra.core.gui.PageTab;
import com.miratra.core.gui.PaneListener;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.TreeHost;
import com.miratra.core.gui.WindowSupport;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.diff.EditList;
import org.eclipse.jgit.diff.HistogramDiff;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

/**
 * Tree model of changes which creates repository previews for its items; its Changes tab shows the
 * current item's title and, once loaded, the differences of its two sides.
 */
public abstract class ChangesTreeModel extends AbstractTreeModel implements TreeHost, PathsChangeListener
{
  // ------------------------------
  // Fields
  // ------------------------------

  private final Settings settings;

  /**
   * Stays null until setSources is called. Previews built before that get null sources.
   */
  private HgSessionFactory revisionSource;
  private RevisionProvider diffSettings;
  private ToolBar toolBar;
  private StyledText text;

  // ------------------------------
  // Constructor
  // ------------------------------

  protected ChangesTreeModel(@NotNull TreeContext modelParent,
                             @NotNull NodeFactory optionsStore,
                             @NotNull Settings settings) {
    super("Changes", null, modelParent, optionsStore);
    this.settings = settings;

    // The model listens to its own changes, which only trigger a repaint.
    addListener(this);
    // The tab shows each preview once it has loaded, and clears when nothing is current.
    addListener(paths -> SwtThreads.runAsync(this::showPreview));
  }

  // ------------------------------
  // Change notification
  // ------------------------------

  @Override
  public final void onChanged(@NotNull Set freshChanges) {
    getTreeView().repaint();
  }

  // ------------------------------
  // AbstractTreeModel implementation
  // ------------------------------

  @NotNull
  @Override
  protected final Preview createPreview(@NotNull Object key) {
    ChangeContents repositoryAccess = createRepositoryAccess(key);
    // Each preview gets the sources current at the time it is created.
    return new RepositoryPreview(repositoryAccess, revisionSource, diffSettings, settings);
  }

  // ------------------------------
  // Template methods
  // ------------------------------

  /**
   * Factory method constructing the {@link ChangeContents repository access} for a given item.
   *
   * @param item tree item.
   *
   * @return {@link ChangeContents repository access}.
   */
  protected abstract ChangeContents createRepositoryAccess(Object item);

  /**
   * Returns the root name for a given item.
   *
   * @param root tree item.
   *
   * @return root name.
   */
  @Override
  protected abstract String getRootName(Object root);

  // ------------------------------
  // Session management
  // ------------------------------

  public final void setSources(@NotNull HgSessionFactory revisionSource,
                               @NotNull RevisionProvider diffSettings) {
    // Sources may be set only once; a second call fails these checks.
    Preconditions.check(this.revisionSource == null);
    Preconditions.check(this.diffSettings == null);
    this.revisionSource = revisionSource;
    this.diffSettings = diffSettings;
  }

  /**
   * The Changes tab: the tool bar that setMenus fills, above the current change.
   */
  @NotNull
  public PageTab createTab(@NotNull final String id, @NotNull final PaneListener selector) {
    return new PageTab(id, MenuLabels.changesMenu(), selector) {
      @Override
      protected Control createToolBar(@NotNull final Composite panel) {
        toolBar = WindowSupport.createToolBar(panel);
        return toolBar;
      }

      @NotNull
      @Override
      protected Control createControl(@NotNull final Composite parent) {
        text = new StyledText(parent, SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        showPreview();
        return text;
      }

      @Override
      protected Set getSelection() {
        return text != null ? Collections.singleton(text) : Collections.emptySet();
      }
    };
  }

  /**
   * Fills the tab's tool bar with the preview tool bar's actions; the tab must have been created.
   */
  public void setMenus(@NotNull final ToolBarBinder toolBarBinder, @NotNull final ActionGroupMenu actions) {
    toolBarBinder.bind(new ToolBarItems(toolBar, false), actions);
  }

  private void showPreview() {
    if (text == null || text.isDisposed()) {
      return;
    }
    final Object node = getCurrentNode();
    final PreviewResult result = getResult();
    if (node == null) {
      text.setText("");
    } else if (result == null) {
      text.setText(getRootName(node));
    } else {
      text.setText(getRootName(node) + "\n\n" + formatDiff(result.getDiff()));
    }
  }

  /**
   * The differences of the two sides as unified diff hunks.
   */
  @NotNull
  static String formatDiff(@NotNull final DiffComparison diff) {
    if (diff.getLeft().isBinary() || diff.getRight().isBinary()) {
      return "Binary content";
    }
    final RawText left = new RawText(join(diff.leftLines));
    final RawText right = new RawText(join(diff.rightLines));
    final EditList edits = new HistogramDiff().diff(RawTextComparator.DEFAULT, left, right);
    if (edits.isEmpty()) {
      return "No differences";
    }
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final DiffFormatter formatter = new DiffFormatter(out);
    try {
      formatter.format(edits, left, right);
      formatter.flush();
    } catch (final IOException e) {
      // The formatter writes to memory only.
      throw new IllegalStateException(e);
    } finally {
      formatter.release();
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  @NotNull
  private static byte[] join(@NotNull final List<String> lines) {
    final StringBuilder joined = new StringBuilder();
    for (final String line : lines) {
      joined.append(line).append('\n');
    }
    return joined.toString().getBytes(StandardCharsets.UTF_8);
  }
}
