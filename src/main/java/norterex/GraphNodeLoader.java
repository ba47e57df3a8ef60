/*
 * Loads graph nodes into a row list and moves the selection to a requested revision. request()
 * runs off the SWT thread: it stores the selection as pendingRequest and asks the SWT thread for a
 * lookup outcome. When the row is not yet shown, it schedules a targeted job through
 * GraphRefreshScheduler and waits for it. The scheduler reports back through LoaderCallbacks:
 * begin and finish adjust pendingCount, and complete calls releaseRequest to retry and then clear
 * the request. pendingRequest, pendingCount and statusText are guarded by the loader's own
 * monitor, which the helper tasks also lock.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.ChangeNotifier;
import com.miratra.core.gui.NoOpTracker;
import com.miratra.core.gui.SwtThreads;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GraphNodeLoader {
   private static final Logger2 logger = LoggerFactory.getLogger("norterex.log.graph");

   /**
    * close() fires these with this loader as the source, and addListener registers them.
    */
   private final ChangeNotifier listeners = new ChangeNotifier();
   /**
    * Fired when the status text or pending count changes; bindEvent attaches a throttled listener
    * here that rebuilds the panel title.
    */
   final ChangeNotifier uiDispatcher = new ChangeNotifier();

   private final LayoutHost repository;
   final RootsModel graphModel;
   final GraphRowList rowList;
   final GraphRefreshScheduler jobRunner;

   /**
    * Selection waiting to be shown. request() writes it, and it is cleared once applied or when
    * the job targeting it completes. Every read and write happens inside synchronized(this).
    */
   private SelectionRequest pendingRequest;
   /**
    * updateIfChanged counts its calls here since the last full check, and UpdateIfChangedTask
    * resets it to 0 together with lastRequestTime.
    */
   int requestCount;
   long lastRequestTime;
   String statusText;
   /**
    * Number of scheduler jobs begun but not yet finished; above zero the row list is set busy and
    * the title shows statusText instead of the row count.
    */
   int pendingCount;
   final TextSink statusSink;

   protected abstract boolean isBusy();

   protected abstract void releaseResources();

   protected abstract boolean isUnsupported();

   /**
    * request() passes the single selected ref with targeted true, while scheduleRefreshJob passes
    * an empty set with false.
    */
   protected abstract GraphTask createJob(Set refs, boolean targeted, TextSink sink);

   protected GraphNodeLoader(@NotNull LayoutHost repository, @NotNull RootsModel graphModel, @NotNull GraphRowList rowList, @NotNull Config2 config, @NotNull ParentWindow parentWindow) {
      if (repository == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (graphModel == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (rowList == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (config == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else if (parentWindow == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      } else {
         this.repository = repository;
         this.graphModel = graphModel;
         this.rowList = rowList;
         // The callbacks hold this loader, so scheduler events reach pendingCount and
         // releaseRequest.
         this.jobRunner = new GraphRefreshScheduler(this.createCallbacks(), config, parentWindow);
         this.statusSink = new StatusTextSink(this);
      }
   }

   /**
    * The title builder runs directly on every panel refresh, while loader events reach it only
    * through a ThrottledRunner with delay 100, so Throttle decides when those rebuilds happen.
    */
   public void bindEvent(AbstractViewPanel panel, NoOpTracker titleTracker) {
      StatusTitleBuilder titleBuilder = new StatusTitleBuilder(this, panel, titleTracker);
      panel.addListener(new ActionAdapter(this, titleBuilder));
      ThrottledRunner throttledRunner = new ThrottledRunner(this, 100, false, titleBuilder);
      this.uiDispatcher.add(new LoaderListener(this, throttledRunner));
   }

   /**
    * Returns null when the selection could be applied at once; otherwise it blocks until the
    * targeted job's wait ends and returns a task built from that job and the selection.
    */
   @Nullable
   public final Runnable request(@NotNull SelectionRequest selection, @NotNull TextSink sink, @NotNull CancelToken cancelToken) throws ProcessException {
      if (selection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (sink == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (cancelToken == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         // The lookup is handed to the SWT thread and the job is awaited here, so the caller must
         // not be on the SWT thread.
         SwtThreads.checkNotSwtThread();

         synchronized(this) {
            this.pendingRequest = selection;
         }

         // FindResultProvider computes the outcome on the SWT thread, and a null result fails the
         // precondition.
         LookupOutcome outcome = (LookupOutcome)Preconditions.checkNotNull(SwtThreads.callInSwtThread(new FindResultProvider(this)));
         if (outcome == LookupOutcome.FOUND) {
            return null;
         } else {
            // For a ref with no node, the code tests whether any root column of the freshly
            // computed graph targets it; the loop stops at the first hit, so reachable stays false
            // only if no column contains the ref.
            if (outcome == LookupOutcome.NODE_NOT_FOUND) {
               RevisionId ref = selection.getRef();
               LayoutRevision revision = this.repository.getRevision();
               LocationIndex index = this.graphModel.computeGraph(revision);
               boolean reachable = false;

               Iterator columns = this.graphModel.getRoots().getColumns().iterator();

               while(columns.hasNext()) {
                  NodeColumn column = (NodeColumn)columns.next();
                  reachable |= index.getTargets(column).contains(ref);
                  if (reachable) {
                     break;
                  }
               }

               if (!reachable) {
                  // An unreachable ref goes to ShowDiffTask on the SWT thread, and a job is still
                  // scheduled below.
                  SwtThreads.runInSwtThread(new ShowDiffTask(this, ref, revision));
               }
            }

            // Every outcome other than FOUND falls through to a job for just this ref, with the
            // caller's sink wrapped in LogForwarder2.
            GraphTask task = this.createJob(Collections.singleton(selection.getRef()), true, new LogForwarder2(this, sink));
            // The target lets releaseRequest clear pendingRequest only while it still belongs to
            // this job.
            task.setTarget(selection);
            this.jobRunner.schedule(task, sink, cancelToken).await();
            return new RefreshTask8(this, task, selection);
         }
      }
   }

   public final void addListener(@NotNull ChangeListener listener) {
      if (listener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.listeners.add(listener);
      }
   }

   /**
    * Subclass resources are freed before close listeners hear of it; releaseRequest and
    * UpdateIfChangedTask both call this.
    */
   public final void close() {
      this.releaseResources();
      this.listeners.fire(this);
   }

   /**
    * Also true when the row list reports ready or has too few visible items, since getCurrentNode
    * returns null then.
    */
   public final boolean isEmpty() {
      return this.getCurrentNode() == null;
   }

   /**
    * Both counters are changed on the SWT thread, where the task also updates the busy state and
    * fires uiDispatcher.
    */
   final void incrementPending() {
      SwtThreads.runInSwtThread(new PendingIncrementTask(this));
   }

   final void decrementPending(int count) {
      SwtThreads.runInSwtThread(new PendingDecrementTask(this));
   }

   /**
    * Runs when a job completes. If a request is still pending and not applied, applyRequest is
    * tried again. The request is then dropped only if this task targeted it, so a newer request
    * stored by request() survives.
    */
   final void releaseRequest(boolean closeFirst, @NotNull GraphTask task) {
      if (task == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         if (closeFirst) {
            this.close();
         }

         boolean retry;
         synchronized(this) {
            retry = this.pendingRequest != null && !this.pendingRequest.isApplied();
         }

         if (retry) {
            this.applyRequest();
         }

         synchronized(this) {
            if (task.getTarget() == this.pendingRequest) {
               this.pendingRequest = null;
            }
         }
      }
   }

   /**
    * Each call makes a new handler with its own stop flag.
    */
   public final IdleCallback getModel() {
      return new IdleRefreshHandler(this);
   }

   /**
    * Untargeted reload with no refs, status going to the title sink and no cancellation.
    */
   public final void scheduleRefreshJob() {
      GraphTask task = this.createJob(Collections.emptySet(), false, this.statusSink);
      this.jobRunner.schedule(task, this.statusSink, CancelToken.NONE);
   }

   protected final void submitJob(GraphTask task) {
      this.jobRunner.schedule(task, this.statusSink, CancelToken.NONE);
   }

   /**
    * Example: with lastRequestTime 1000, a 3rd call at 1200 meets neither threshold and returns
    * true without going to the SWT thread, while the 500th call or any call at 1500 or later runs
    * the full check.
    */
   public final boolean updateIfChanged(@Nullable GraphNode node) {
      ++this.requestCount;
      long now = System.currentTimeMillis();
      // Calls arriving in quick succession skip the round trip to the SWT thread.
      if (this.requestCount >= 500 || now >= this.lastRequestTime + 500L) {
         boolean[] changed = new boolean[1];
         // The task writes its answer into the one-element array, which is read right after.
         SwtThreads.runInSwtThread(new UpdateIfChangedTask(this, changed, node));
         return changed[0];
      } else {
         return true;
      }
   }

   /**
    * Only shuts the job runner down; nothing is reloaded.
    */
   public void refresh() {
      this.jobRunner.shutdown();
   }

   @Nullable
   public final GraphNode getCurrentNode() {
      if (this.rowList.isReady()) {
         return null;
      } else {
         // The default row is rowCount plus 110, for example 115 for 5 rows, so with 115 or fewer
         // visible items the method returns null before any scan.
         int index = 10 + this.rowList.getRowCount() + 100;

         List items;
         for(items = this.rowList.getVisibleItems(); index >= items.size(); --index) {
            return null;
         }

         // The first row whose node is not loaded yet takes precedence.
         for(int row = 0; row < items.size(); ++row) {
            GraphNode rowNode = (GraphNode)((ListenerMarker)items.get(row)).getNode().getValue();
            if (!rowNode.isLoaded()) {
               logger.debug("Node " + rowNode + " is not yet loaded.");
               index = row;
               break;
            }
         }

         // index is now the first unloaded row, or the default when every row is loaded.
         RefModel item = (RefModel)items.get(index);
         return item == null ? null : (GraphNode)item.getNode().getValue();
      }
   }

   private RefreshState createCallbacks() {
      return new LoaderCallbacks(this);
   }

   /**
    * Outcomes are FOUND when nothing is pending or the row got selected, NOT_APPLICABLE when the
    * subclass reports unsupported, NODE_NOT_FOUND when the repository yields no node for the ref,
    * and LINE_NOT_FOUND when the node exists but no visible row matches it.
    */
   @NotNull
   private LookupOutcome applyRequest() {
      SelectionRequest selection;
      synchronized(this) {
         // The request is copied under the lock, so the repository calls below run without holding
         // the monitor.
         selection = this.pendingRequest;
      }

      if (selection == null) {
         LookupOutcome found = LookupOutcome.FOUND;
         if (found == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return found;
         }
      } else if (this.isUnsupported()) {
         LookupOutcome notApplicable = LookupOutcome.NOT_APPLICABLE;
         if (notApplicable == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return notApplicable;
         }
      } else {
         RevisionId ref = selection.getRef();
         NodeHolder holder = (NodeHolder)this.repository.accept(new NodeFinder(this, ref));
         GraphNode node = (GraphNode)holder.get();
         if (node == null) {
            LookupOutcome nodeNotFound = LookupOutcome.NODE_NOT_FOUND;
            if (nodeNotFound == null) {
               throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
               return nodeNotFound;
            }
         } else {
            LayoutRevision revision = this.repository.getRevision();
            Set selectedKeys = this.graphModel.getSelectedKeys(revision);
            // Expands the current revision's selected keys; only a node inside this expansion is
            // matched against rows.
            List nodes = (List)this.repository.accept(new NodeListFetcher(this, selectedKeys));
            if (nodes.contains(node)) {
               Iterator rows = this.rowList.getVisibleItems().iterator();

               while(true) {
                  if (!rows.hasNext()) {
                     break;
                  }

                  ListenerMarker row = (ListenerMarker)rows.next();
                  if (ObjectUtil.equal(((GraphNode)row.getNode().getValue()).getObjectId(), ref)) {
                     HashSet newSelection;
                     // EXTEND adds the row to the current selection, SET makes it the only one,
                     // and any other mode keeps the current selection but still passes the row to
                     // restoreSelection.
                     SelectionMode mode = selection.getMode();
                     if (mode == SelectionMode.EXTEND) {
                        newSelection = new HashSet(this.rowList.getSelection());
                        newSelection.add(row);
                     } else if (mode == SelectionMode.SET) {
                        newSelection = new HashSet();
                        newSelection.add(row);
                     } else {
                        newSelection = new HashSet(this.rowList.getSelection());
                     }

                     this.rowList.restoreSelection(row, newSelection);
                     // Marking it applied stops releaseRequest from retrying this request.
                     selection.markApplied();
                     synchronized(this) {
                        this.pendingRequest = null;
                     }

                     LookupOutcome found = LookupOutcome.FOUND;
                     if (found == null) {
                        throw new IllegalStateException(String.format("@NotNull method must not return null"));
                     }

                     return found;
                  }
               }
            }

            LookupOutcome lineNotFound = LookupOutcome.LINE_NOT_FOUND;
            if (lineNotFound == null) {
               throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
               return lineNotFound;
            }
         }
      }
   }

   // Gives the tasks of this package access to the private applyRequest().
   static LookupOutcome applyPendingRequest(GraphNodeLoader loader) {
      return loader.applyRequest();
   }
}
