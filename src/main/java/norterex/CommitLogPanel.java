/*
 * Builds a commit-log panel for one branch context. The constructor wires a selection table, a
 * graph log model and a log controller around one shared cache and filter state, and createControl
 * lays them out with a filter toolbar and a context menu. Reloads go through refreshAndRun, which
 * runs ReloadTask6. That task calls prepareUpdate, which initializes the cache, picks an update
 * mode with isStale, refreshes the model and returns an updater that re-selects the same commits.
 * dispose sets the disposed flag that CancelFlag reports. Selection queries drop every node
 * without a log entry.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.miratra.core.gui.MenuBuilder;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class CommitLogPanel {

   private final ParentWindow taskRunner;
   private final RepositoryFileMapper commit;
   /**
    * True only when the repository config exists and lists at least one remote branch; it is
    * passed to the table and to the root selector.
    */
   private final boolean hasRefs;
   private final ActionContext monitor;

   final GitLogController logPanel;

   private final ChooserServices factory;
   private final GraphLogController commitModel;

   final SelectionModel commitTable;
   private Button filterButton;

   /**
    * Read by CancelFlag and written only in dispose, under this object's lock.
    */
   boolean disposed;
   /**
    * When set, prepareUpdate pins this revision, together with the log controller's selected
    * commit, for the model refresh.
    */
   private RevisionId selectedId;

   public CommitLogPanel(BranchContext commit, ChooserServices factory, LogRootSettings commonSettings, ParentWindow taskRunner, ActionContext monitor) {
      if(commit == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if(factory == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if(taskRunner == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else if(monitor == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      } else {
         this.factory = factory;
         this.taskRunner = taskRunner;
         this.monitor = monitor;
         this.commit = commit;
         RepositoryConfig2 config = commit.getConfig();
         this.hasRefs = config != null && config.getRemoteBranches().size() > 0;
         ResultSource resultSource = factory.getResultFor(this.commit);
         // commonSettings is the only argument allowed to be null; in that case it falls back to
         // the factory's settings for this context.
         if(commonSettings == null) {
            commonSettings = factory.getCommitsFor(this.commit);
         }

         CommitLogCache cache = factory.getLogChooserCache().getLogChooser(commit);
         // The table and the graph model share one filter state, and the graph model and the log
         // controller share one builder.
         RefFilterState filterState = new RefFilterState(cache);
         GitLogBuilder builder = new GitLogBuilder(commonSettings, factory.getChooserModel(), true, RepositoryHooks.DEFAULT);
         this.commitTable = new SelectionModel(resultSource.getResult(), filterState, factory.getFileStore(), factory.getFormatter(), "logdlg.commits", this.hasRefs, false, CommitFilterProvider.NONE, new RepositorySupplier(this, commit));
         this.commitModel = new GraphLogController(cache, factory.getLogOptions(), factory.getRepositoryLookup(), filterState, this.commitTable, builder, factory.getChooserModel(), factory.getUserStore(), taskRunner);
         // RefreshListener14 forwards each refresh of the graph model to the log controller.
         this.commitModel.addListener(new RefreshListener14(this));
         this.logPanel = new GitLogController(this.commitModel, builder, RepositoryHooks.DEFAULT, factory.getChooserModel());
      }
   }

   /**
    * Returns the selected nodes sorted by ReverseNodeComparator, with every node lacking a log
    * entry removed: pruneUnmarked drops those that have links and pruneEmpty drops those that have
    * none.
    */
   public List collectCommits() {
      List commits = this.loadCommits();
      pruneUnmarked(commits);
      pruneEmpty(commits);
      return commits;
   }

   public StashEntryInfo getSingleCommit() {
      List commits = this.collectCommits();
      // Returns null when nothing or more than one node remains; the single node is cast to
      // StashEntryInfo.
      return commits.size() == 1?(StashEntryInfo)commits.get(0):null;
   }

   public void addAction(ActionItem action) {
      this.commitTable.addAction(action);
   }

   public SelectionModel getCommitTable() {
      return this.commitTable;
   }

   public CommitLogCache getHandler() {
      CommitLogCache cache = this.commitModel.createCallbacks();
      if(cache == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return cache;
      }
   }

   public void refreshTable() {
      this.commitTable.refreshView();
   }

   public void setSelectedId(RevisionId id) {
      this.selectedId = id;
   }

   /**
    * Runs a non-clean reload; the callback runs after the previous selection has been restored.
    */
   public void runRefresh(Runnable callback) {
      if(callback == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.refreshAndRun(false, callback);
      }
   }

   public void dispose() {
      synchronized(this) {
         // A second call returns at once.
         if(this.disposed) {
            return;
         }
      }

      // Visible sets are pushed to the log controller only when the cache has finished loading;
      // disposed is set last, after the model refresh.
      if(this.commitModel.createCallbacks().isLoaded()) {
         this.logPanel.updateVisibleSets();
      }

      this.commitModel.refresh();
      synchronized(this) {
         this.disposed = true;
      }
   }

   public Control createControl(Composite parent) {
      Composite composite = WindowSupport.createComposite(parent);
      RevealCommitAction2 revealAction = new RevealCommitAction2(this.commitModel, this.factory.getLogOptions(), this.monitor);
      Control tableControl = this.commitTable.createControl(this.commitModel.getModel(), revealAction, composite);
      Control filterControl = this.commitTable.createController().createControl(composite);
      // filterButton is assigned only here, so attachFilterButton must not be called before
      // createControl.
      this.filterButton = MenuItemFactory.createToolbar((new LogRootSelectorFactory(this.commit, this.hasRefs, this.logPanel, this.factory.getSettingsFor(this.taskRunner), this.factory.getGuiContext(), this.monitor)).createPanel(), composite);
      TreeNode rootNode = this.commitTable.getViewSnapshot();
      MenuBuilder menuBuilder = new MenuBuilder(false, parent.getShell());
      // The context menu copies the node's message or ID, or runs a clean reload through
      // RefreshAction4.
      menuBuilder.add(new CopyMessageAction(this, "Copy Message", rootNode, composite.getDisplay()));
      menuBuilder.add(new CopyIdAction(this, "Copy ID", rootNode, composite.getDisplay()));
      menuBuilder.addSeparator();
      menuBuilder.add(new RefreshAction4(this, "Refresh"));
      this.commitTable.setContextMenu(menuBuilder.build());
      GridLayoutHelper grid = GridLayoutHelper.forComposite(composite);
      grid.columns();
      grid.spacing();
      grid.fill();
      grid.expand();
      grid.margins();
      grid.align();
      grid.place(filterControl, 0, 0, false, true, false, true);
      grid.place(this.filterButton, 0, 2, false, true, false, true);
      grid.place(tableControl, 2, 0, 1, 3);
      grid.finish();
      return composite;
   }

   public void attachFilterButton(AccountFilter control) {
      control.add(this.filterButton);
   }

   /**
    * Throws InvalidFileException without a message when nothing with a log entry is selected, and
    * with prompt when more than one is; only a single selected commit passes.
    */
   public void checkSelection(String prompt) throws InvalidFileException {
      List commits = this.loadCommits();
      pruneEmpty(commits);
      pruneUnmarked(commits);
      if(commits.isEmpty()) {
         throw new InvalidFileException();
      } else if(commits.size() > 1) {
         throw new InvalidFileException(prompt);
      }
   }

   /**
    * Runs the reload through TaskProgress under the title "Refresh"; when clean is true,
    * prepareUpdate uses UpdateMode.CLEAN.
    */
   void refreshAndRun(boolean clean, Runnable callback) {
      if(callback == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         ReloadTask6 task = new ReloadTask6(this, this.taskRunner, clean, callback);
         TaskProgress.run(task, this.factory.getLogOptions(), "Refresh", true, true, this.taskRunner, this.monitor);
      }
   }

   /**
    * Called from ReloadTask6. Opens the repository, loads the cache's view into the log controller
    * and chooses the update mode. It then refreshes the graph model with a CancelFlag, which
    * reports cancellation once the panel is disposed, and returns a CommitFilterUpdater that
    * re-selects the previously selected commits.
    */
   ActionHandler prepareUpdate(boolean clean) throws ProcessException {
      RepositoryOpener opener = this.factory.getRepositoryLookup();
      List pinnedRevisions = new ArrayList();
      LocalRepository handle = opener.open(this.commit);

      UpdateMode mode;
      try {
         CommitLogCache cache = this.commitModel.createCallbacks();
         GitLogSettings model = this.factory.getChooserModel();
         // Grouping by branch and display of meta refs follow the shared log settings; the first
         // two flags are off.
         UpdateOptions options = new UpdateOptions(false, false, model.isGroupCommitsByBranch(), model.isShowMetaRefs(), null);

         try {
            cache.initialize(handle, options, CancelToken.NONE);
         } catch (ProcessException e) {
            this.logPanel.loadRepo((RepositoryView)null);
            throw e;
         }

         this.logPanel.loadRepo(cache.getRepositoryView());
         // clean gives CLEAN, a stale cache gives FORCE, and any other case gives ON_DEMAND.
         if(clean) {
            mode = UpdateMode.CLEAN;
         } else if(isStale(cache, handle)) {
            mode = UpdateMode.FORCE;
         } else {
            mode = UpdateMode.ON_DEMAND;
         }

         // The log controller's selected commit is pinned only when selectedId is also set.
         if(this.selectedId != null) {
            pinnedRevisions.add(this.selectedId);
            RevisionId selectedTag = this.logPanel.getSelectedCommit();
            if(selectedTag != null) {
               pinnedRevisions.add(selectedTag);
            }
         }
      } finally {
         // The handle is closed before the model refresh, which receives the opener rather than
         // this handle.
         handle.close();
      }

      this.commitModel.refresh(opener, pinnedRevisions, mode, TextSink.NONE, new CancelFlag(this));
      CommitFilterUpdater updater = new CommitFilterUpdater(this);
      if(updater == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return updater;
      }
   }

   private List loadCommits() {
      // Works on a new list, so the pruning done by callers leaves the table's selection
      // untouched.
      ArrayList commits = new ArrayList(this.commitTable.getSelection());
      Collections.sort(commits, new ReverseNodeComparator(this));
      return commits;
   }

   // The repository's refs as they are now, listed and filtered the way the cache loads them.
   private static Collection currentRefs(LocalRepository repo) throws ProcessException {
      GitBranchListing listing = repo.createBranchListing();
      List refs = listing.allBranches();
      refs.addAll(listing.listOtherRefs());
      return LogRefAssigner.filterNodes(refs);
   }

   // Maps each ref to its commit ID; the head, if any, is stored under RefName.head.
   private static Map toMap(RevisionId head, Collection refs) {
      Map map = new HashMap();
      if(head != null) {
         map.put(RefName.head, head);
      }

      // Refs are added after the head, so a ref whose name equals RefName.head replaces it; for
      // example, head H with ref main at A gives {head=H, main=A}.
      Iterator refTarget = refs.iterator();

      while(refTarget.hasNext()) {
         RefTarget ref = (RefTarget)refTarget.next();
         map.put(ref.getRef(), ref.getCommitId());
      }

      return map;
   }

   /**
    * Removes nodes that have no log entry but do have at least one link.
    */
   private static void pruneUnmarked(List commits) {
      Iterator iter = commits.iterator();

      while(iter.hasNext()) {
         RepositoryTreeNode commit = (RepositoryTreeNode)iter.next();
         if(commit.getRepository() == null && commit.getLinks().size() > 0) {
            iter.remove();
         }
      }

   }

   /**
    * Removes nodes that have neither a log entry nor any links.
    */
   private static void pruneEmpty(List commits) {
      Iterator iter = commits.iterator();

      while(iter.hasNext()) {
         RepositoryTreeNode commit = (RepositoryTreeNode)iter.next();
         if(commit.getRepository() == null && commit.getLinks().isEmpty()) {
            iter.remove();
         }
      }

   }

   // Tells whether the repository state differs from the one the cached log was built from.
   private static boolean isStale(CommitLogCache cache, LocalRepository repo) throws ProcessException {
      if(cache == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if(repo == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         RepositoryView view = cache.getRepositoryView();
         // A view without a head always counts as stale.
         if(view.getHead() == null) {
            return true;
         } else {
            LocalRepository2 git = repo.getValidRepository();
            // The checks run in this order: current branch, then head and ref targets compared as
            // maps, then merge heads, then the stash ordering; the first difference returns true.
            if(!ObjectUtil.equal(view.getCommitInfo(), git.getCurrentBranch())) {
               return true;
            } else if(!toMap(view.getHead(), view.getRefNames()).equals(toMap(git.getHead(), currentRefs(repo)))) {
               return true;
            } else if(!ObjectUtil.equal(view.getRevisions() != null?view.getRevisions():Collections.emptyList(), git.getMergeHeads(true))) {
               return true;
            } else {
               StashLookup oldSortOrder = view.getSortOrder();
               // Builds a fresh stash ordering from the current repository with the cache's
               // options, to compare with the cached ordering.
               StashLookup newSortOrder = CommitLogCache.newView(cache.getOptions(), git, new CommitWalker(git, repo.getPathProvider()));
               if(!oldSortOrder.getCommits().equals(newSortOrder.getCommits())) {
                  return true;
               } else {
                  // The two commit lists are equal here, so each commit is looked up in both
                  // orderings; checkNotNull fails if either ordering lacks that commit's stash
                  // entry.
                  Iterator iter = oldSortOrder.getCommits().iterator();

                  RevisionId commit;
                  // Loops while the entries are equal: running out of commits returns false, and
                  // the first unequal entry leaves the loop and returns true.
                  do {
                     if(!iter.hasNext()) {
                        return false;
                     }

                     commit = (RevisionId)iter.next();
                  } while(((StashEntry2)Preconditions.checkNotNull(oldSortOrder.getStashEntry(commit))).equals(Preconditions.checkNotNull(newSortOrder.getStashEntry(commit))));

                  return true;
               }
            }
         }
      }
   }
}
