/*
 * Keeps the tree's current item and loads its preview lazily. select filters the item, records it
 * with a scroll mode and tells the selection's listeners; reload then cancels any pending load,
 * clears the result and creates a fresh Preview. TreeView.repaint starts the actual load, on the
 * model's single daemon thread or on a TaskQueue when one is set, only while the view is visible
 * and nothing is loaded or loading. load publishes the result only if its token is still live and
 * its preview still current, then tells the PathsChangeListeners its path. currentNode, preview,
 * result and loading are guarded by the model's monitor.
 */
package norterex;

import com.miratra.core.gui.TreeHost;
import com.miratra.core.gui.ValueListener;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model of a tree whose current item is shown in a preview: it keeps the selection with its
 * filter and listeners, the current item and its preview, loads the preview in the background while
 * the view is visible, and tells its listeners the path of each preview that has loaded.
 */
public abstract class AbstractTreeModel implements TreeHost {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.tree");

  @NotNull
  private final String name;
  @NotNull
  private final TreeContext context;
  @NotNull
  private final NodeFactory nodeFactory;
  /**
   * Copy-on-write, so fireChanged can iterate outside any lock while listeners are added from
   * other threads.
   */
  private final List<PathsChangeListener> listeners = new CopyOnWriteArrayList<>();
  private final Selection model = new Selection();
  private final TreeView treeView = new TreeView();
  /**
   * One thread, so loads started without a queue run one at a time in the order they were started.
   */
  private final ExecutorService loader;

  @Nullable
  private Object currentNode;
  @Nullable
  private Preview preview;
  /**
   * Null from each reload until a load for the same preview publishes; repaint reads null as
   * "still needs loading".
   */
  @Nullable
  private PreviewResult result;
  /**
   * Non-null while a load is pending; it stops repaint from starting a second load, and reload
   * uses it to cancel the old one.
   */
  @Nullable
  private OneShotCancelToken loading;
  /**
   * Set by select and selectTarget; select sets PRESERVE when the new item has the same file as
   * the old one.
   */
  @NotNull
  private ScrollMode scrollMode = ScrollMode.TO_FIRST_CHANGE;
  /**
   * Volatile because setQueue needs no lock; repaint reads it once into a local.
   */
  @Nullable
  private volatile TaskQueue queue;

  protected AbstractTreeModel(@NotNull String name, @Nullable Object currentNode, @NotNull TreeContext context,
                              @NotNull NodeFactory nodeFactory) {
    this.name = name;
    this.currentNode = currentNode;
    this.context = context;
    this.nodeFactory = nodeFactory;
    this.loader = Executors.newSingleThreadExecutor(runnable -> {
      Thread thread = new Thread(runnable, name + " preview");
      // A daemon thread, so a pending preview load does not keep the JVM running.
      thread.setDaemon(true);
      return thread;
    });
  }

  // ------------------------------
  // Template methods
  // ------------------------------

  /**
   * The preview of an item of the tree.
   */
  @NotNull
  protected abstract Preview createPreview(@NotNull Object key);

  /**
   * The title under which an item is shown.
   */
  protected abstract String getRootName(Object root);

  /**
   * Whether two items stand for the same file; selecting the same file again keeps the view's
   * position.
   */
  protected abstract boolean haveSameFile(Object item1, Object item2);

  // ------------------------------
  // Accessors
  // ------------------------------

  /**
   * Told the paths of the current preview each time it has loaded, and an empty set when nothing
   * is current any more.
   */
  public final void addListener(@NotNull PathsChangeListener listener) {
    listeners.add(listener);
  }

  @NotNull
  public final TreeView getTreeView() {
    return treeView;
  }

  @NotNull
  public final Selection getModel() {
    return model;
  }

  @Nullable
  public final synchronized Object getCurrentNode() {
    return currentNode;
  }

  @Nullable
  public final synchronized Preview getPreview() {
    return preview;
  }

  /**
   * The loaded preview of the current item; null while it loads or when nothing is current.
   */
  @Nullable
  public final synchronized PreviewResult getResult() {
    return result;
  }

  /**
   * Loads the previews as tasks of the queue, one after another, instead of on the model's own
   * thread.
   */
  public final void setQueue(@NotNull TaskQueue queue) {
    this.queue = queue;
  }

  // ------------------------------
  // Selection
  // ------------------------------

  /**
   * Makes the item current (null for none) and shows its preview, scrolled as the mode says; an
   * item the selection's filter rejects shows nothing.
   */
  public final void select(@Nullable Object item, @NotNull ScrollMode mode) {
    // An item the filter rejects is handled like null, so the view goes empty rather than showing
    // it.
    Object node = item != null && model.accepts(item) ? item : null;
    synchronized (this) {
      // Compared before currentNode is overwritten. For example, selecting a second entry for the
      // file already shown gives PRESERVE, whatever mode the caller passed.
      boolean sameFile = node != null && currentNode != null && haveSameFile(node, currentNode);
      currentNode = node;
      scrollMode = sameFile ? ScrollMode.PRESERVE : mode;
    }
    // Fired outside the model's lock, so listeners may call back into the model without blocking
    // on it.
    model.fireChanged();
    reload();
  }

  /**
   * Loads the current item's preview anew, for instance after the item changed on disk.
   */
  public final void selectTarget(@NotNull ScrollMode mode) {
    synchronized (this) {
      scrollMode = mode;
    }
    reload();
  }

  private void reload() {
    Preview created;
    synchronized (this) {
      // The old load's token is cancelled, so when it finishes load sees the cancellation and
      // drops its result.
      if (loading != null) {
        loading.cancel();
        loading = null;
      }
      result = null;
      // Each reload makes a new Preview even for the same item; load compares by identity, so a
      // result for the older preview is never published.
      preview = currentNode != null ? createPreview(currentNode) : null;
      created = preview;
    }
    // With no current item no load will follow, so listeners get the empty set here instead.
    if (created == null) {
      fireChanged(Collections.emptySet());
      return;
    }
    // Loading starts from repaint, which does nothing while the view is hidden.
    treeView.repaint();
  }

  private void load(@NotNull Preview toLoad, @NotNull OneShotCancelToken token) {
    PreviewResult loaded;
    try {
      loaded = toLoad.loadPreview(false, token);
    } catch (Cancellation e) {
      return;
    } catch (IOException e) {
      // A failure is only logged, and nothing is published for this preview.
      LOG.error("Loading the preview of " + toLoad.getContext() + " failed.", e);
      return;
    }
    synchronized (this) {
      // A newer selection has replaced this preview while it loaded.
      if (token.isCancelled() || preview != toLoad) {
        return;
      }
      // Clearing loading here lets the next reload and repaint pair start a fresh load.
      result = loaded;
      loading = null;
    }
    FilePath path = toLoad.getContext();
    // A preview with no context path reports the empty set, the same as having nothing current.
    fireChanged(path != null ? Collections.singleton(path) : Collections.emptySet());
  }

  private void fireChanged(@NotNull Set paths) {
    for (PathsChangeListener listener : listeners) {
      listener.onChanged(paths);
    }
  }

  /**
   * The selection of the tree: its filter, and the listeners told when the current item changes.
   */
  public final class Selection {
    private final List<ValueListener> valueListeners = new CopyOnWriteArrayList<>();
    @Nullable
    private ChangeFilter filter;

    public void setFilter(@Nullable ChangeFilter filter) {
      this.filter = filter;
    }

    public void addListener(@NotNull ValueListener listener) {
      valueListeners.add(listener);
    }

    /**
     * Reads the field once into a local, so a concurrent setFilter cannot change the filter
     * between the null check and the call.
     */
    private boolean accepts(@NotNull Object item) {
      ChangeFilter current = filter;
      // Only list entries carry the status the filter looks at; other items always pass.
      return current == null || !(item instanceof RepositoryFileEntry) || current.accepts((RepositoryFileEntry) item);
    }

    private void fireChanged() {
      ChangeEvent event = new ChangeEvent(this);
      for (ValueListener listener : valueListeners) {
        listener.valueChanged(event);
      }
    }
  }

  /**
   * The view of the current item's preview: while it is visible, a preview that has not loaded is
   * loaded when it is repainted; a hidden view loads nothing until it is shown again.
   */
  public final class TreeView {
    /**
     * Volatile and starting as true, so a new view loads on its first repaint without any
     * setVisible call.
     */
    private volatile boolean visible = true;

    public void setVisible(boolean visible) {
      this.visible = visible;
      if (visible) {
        // Showing the view again starts a load that was held back while it was hidden.
        repaint();
      }
    }

    public void repaint() {
      if (!visible) {
        return;
      }
      synchronized (AbstractTreeModel.this) {
        // Nothing to do when there is no preview, when it has already loaded, or when a load is
        // already running for it.
        if (preview == null || result != null || loading != null) {
          return;
        }
        Preview toLoad = preview;
        // A new token for each load; it is stored in loading so that reload can cancel exactly
        // this load.
        OneShotCancelToken token = OneShotCancelToken.create(true);
        loading = token;
        final TaskQueue tasks = queue;
        if (tasks == null) {
          loader.execute(() -> load(toLoad, token));
          return;
        }
        tasks.enqueue(new QueuedTask() {
          @NotNull
          @Override
          public String getName() {
            return "Preview " + toLoad.getContext();
          }

          @Override
          public void run(@NotNull CancelToken cancelToken) {
            // The load runs with the model's own token, not the queue's cancelToken, so only a
            // reload cancels it.
            load(toLoad, token);
          }
        });
      }
    }
  }
}
