/*
 * Ref graph hook that, while the session is active, adds pull request items built from the
 * repository's review database. decorateRefs produces the items and addExtraNodes files them under
 * one shared key. The review state and the dirty flag are guarded by this object's monitor, and
 * each listener list by its own.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.ChangeNotifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ReviewProvider implements RefGraphHook, ReviewTarget
{
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.review");

  @NotNull private final Activatable session;
  @NotNull private final Branch reviewStore;
  @NotNull private final ChangeNotifier changeListeners;
  @NotNull private final ChangeNotifier dirtyListeners;
  /**
   * Last review state read by decorateRefs; null while the session is inactive or when the
   * database has none, which makes isSelected false.
   */
  @Nullable private RestrictedSet review;
  @Nullable private RefGraphModel listener;

  /**
   * Passed to buildPullRequestItems on each decoration; written by setEnabled and read by
   * isEnabled2.
   */
  private boolean dirty;

  public ReviewProvider(@NotNull final Activatable session)
  {
    reviewStore = new PullRequestsSection();
    changeListeners = new ChangeNotifier();
    dirtyListeners = new ChangeNotifier();

    this.session = session;
  }

  public void onModelCreated(@NotNull final RefGraphModel listener)
  {
    this.listener = listener;
  }

  @NotNull
  public List decorateRefs(@NotNull final List refs, @NotNull final Set rootSet, @NotNull final LocalRepository repository) throws ProcessException
  {
    try
    {
      if (!session.isActive())
      {
        synchronized (this)
        {
          review = null;
        }

        return Collections.emptyList();
      }

      final ReviewDatabase database = new ReviewDatabase(repository);
      final RestrictedSet review = database.getReviewState();

      // The database read happens outside the lock; only the assignment and the null check hold
      // it, so isSelected does not wait on repository access.
      synchronized (this)
      {
        this.review = review;

        if (review == null)
        {
          return Collections.emptyList();
        }
      }

      final LocalRepository2 localRepository = repository.getValidRepository();
      final PersonInfo currentUser = localRepository.getPersonIdent();
      final List branches = new ArrayList();

      // The same list is passed for both collection arguments, so every collected ref ends up in
      // the one list given to the index.
      GitBranchListing.collectRefs(null, branches, branches, localRepository.getRepository());

      final MarkdownLinkResolver linkResolver = new MarkdownLinkResolver(ReviewUserList.load(database));

      final PullRequestIndex index;

      try
      {
        index = PullRequestIndex.create(
            database.collectLocalReviews(Collections.emptySet(), null, null, Collections.emptySet(), null),
            currentUser,
            branches,
            localRepository);
      }
      catch (final ProcessException e)
      {
        // An index failure is logged and yields no items instead of failing the whole decoration.
        LOG.error(e.getMessage(), e);

        return Collections.emptyList();
      }

      return PullRequestReviewProvider.buildPullRequestItems(index, rootSet, linkResolver, dirty);
    }
    finally
    {
      // The finally block fires the change listeners on every exit, including the early empty
      // returns and thrown exceptions.
      synchronized (changeListeners)
      {
        changeListeners.fire(this);
      }
    }
  }

  public void addExtraNodes(@NotNull final List nodes, @NotNull final SortedMultiMap nodesByHead)
  {
    if (!isSelected())
    {
      return;
    }

    for (final Object item : nodes)
    {
      if (!(item instanceof PullRequestItem))
      {
        continue;
      }

      // Each pull request item goes under the same reviewStore key; other node types are skipped.
      nodesByHead.addForKey(reviewStore, (PullRequestItem) item);
    }
  }

  public boolean isSelected()
  {
    synchronized (this)
    {
      return session.isActive() && review != null;
    }
  }

  public void addListener2(final ChangeListener listener)
  {
    synchronized (changeListeners)
    {
      changeListeners.add(listener);
    }
  }

  public boolean isEnabled2()
  {
    synchronized (this)
    {
      return dirty;
    }
  }

  public void setEnabled(final boolean enabled)
  {
    synchronized (this)
    {
      this.dirty = enabled;
    }

    listener.load();   // the refs again, with the closed pull requests or without them

    synchronized (dirtyListeners)
    {
      dirtyListeners.fire(this);
    }
  }

  @Override
  public void removeListener(final ChangeListener listener)
  {
    synchronized (dirtyListeners)
    {
      dirtyListeners.add(listener);
    }
  }
}
