/*
 * Keeps the log panel's state in package-visible fields. Only the context, repository and
 * ContextServices are set by the constructor, so the other fields must be assigned before the
 * methods that read them run. The AppliedContext methods all forward to the wrapping context,
 * which lets the panel be passed wherever that context is expected. applyState turns tree rows
 * into selection requests on the request queue, while isBusy and resetGraph read or drive the log
 * and graph models.
 */
package norterex;

import java.util.List;
import java.util.Map;

import com.miratra.core.gui.ChangeListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log panel: holds the commit view, its log source, models and busy state, and the tool bar
 * that its listeners, tasks and details pane share. Window services come from the context that the
 * panel is opened in.
 */
public class OwnerPanel implements AppliedContext {
   private final AppliedContext context;
   final RepositoryFileMapper repository;
   final ContextServices dropSettings;
   SelectionModel view;
   BranchTreeTable branchHolder;
   BusyIndicator busyIndicator;
   Map caches;
   Repository2 changeModel;
   LogModel commitLog;
   Enablement dragSettings;
   RepositoryState4 dropCallbacks;
   TreeEntryTypes entryTypes;
   CommitGraph graphModel;
   GraphLogController logSource;
   ChangeListener<GraphColors> modelOptions;
   HostingProviderModel remoteModel;
   RepoAccessor repoAccessor;
   RepositoryOpener repositories;
   CommitSelectionListener requestQueue;
   RevisionId selectedRef;
   ToolBar toolBar;
   RepositoryPanelContext toolBarHolder;
   ActionItem toolBarItem;
   Activatable visibility;

   public OwnerPanel(@NotNull AppliedContext context, @NotNull RepositoryFileMapper repository, @NotNull ContextServices dropSettings) {
      this.context = context;
      this.repository = repository;
      this.dropSettings = dropSettings;
   }

   /**
    * Remembers the first selected commit and asks the view to select the given rows' commits
    * again; the flag extends the current selection instead of replacing it. An empty selection
    * leaves everything as it is.
    */
   static void applyState(@NotNull OwnerPanel owner, @NotNull List selection, boolean extend) {
      // first turns false only after a row that has a commit, so rows without one before it do not
      // use up the SET request.
      boolean first = true;
      for (Object item : selection) {
         final RevisionId commit = ((RepositoryTreeNode) item).getCommit();
         if (commit == null) {
            continue;
         }
         if (first) {
            owner.selectedRef = commit;
         }
         // With extend false and rows [no commit, A, B]: A becomes selectedRef and is sent with
         // SET, replacing the selection, then B is sent with EXTEND and added to it.
         owner.requestQueue.onSelect(new SelectionRequest(commit, extend || !first ? SelectionMode.EXTEND : SelectionMode.SET));
         first = false;
      }
   }

   /** The panel is busy while its commit log is loading. */
   boolean isBusy() {
      // A panel whose commit log is not yet set reports not busy instead of failing.
      return commitLog != null && commitLog.repository.isBusy();
   }

   /** Drops the graph's layout and repaints the view from it. */
   void resetGraph() {
      // The reset comes first so that the repaint no longer draws the old layout.
      graphModel.reset();
      view.repaint();
   }

   @NotNull
   RepositoryFileMapper getCurrentRepository() {
      return repository;
   }

   @NotNull
   @Override
   public ActionContext getActionContext() {
      return context.getActionContext();
   }

   @NotNull
   @Override
   public Display getDisplay() {
      return context.getDisplay();
   }

   @NotNull
   @Override
   public ParentWindow getParentWindow() {
      return context.getParentWindow();
   }

   @Override
   public CommandSetMarker getOperationFilter() {
      return context.getOperationFilter();
   }
}
