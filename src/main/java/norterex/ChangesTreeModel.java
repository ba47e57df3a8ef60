package norterex;

import com.miratra.core.gui.TreeHost;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

/**
 * Tree model of changes which creates repository previews for its items.
 */
public abstract class ChangesTreeModel extends AbstractTreeModel implements TreeHost, ChangeListener8
{
  // ------------------------------
  // Fields
  // ------------------------------

  private final Settings settings;

  /**
   * Stays null until setSources is called. Previews built before that get null sources.
   */
  private SessionFactory2 revisionSource;
  private RevisionProvider diffSettings;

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

  public final void setSources(@NotNull SessionFactory2 revisionSource,
                               @NotNull RevisionProvider diffSettings) {
    // Sources may be set only once; a second call fails these checks.
    Preconditions.check(this.revisionSource == null);
    Preconditions.check(this.diffSettings == null);
    this.revisionSource = revisionSource;
    this.diffSettings = diffSettings;
  }
}
