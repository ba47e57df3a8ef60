/*
 * Builds a conflict view that holds a MergePresenter and feeds it status, progress and refresh
 * calls. Status text goes straight into the view under the left key. Progress and refresh are
 * posted to the SWT thread as small tasks that call the presenter.
 */
package norterex;

import com.miratra.core.gui.Bindings;
import com.miratra.core.gui.SwtThreads;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class ConflictPanel implements Flags {
   /**
    * Two distinct keys: the left one carries the status text, and the right one is the key the
    * view is bound to in the panel context.
    */
   private static final Comparable SIDE_LEFT = new SideKey(1);
   private static final Comparable SIDE_RIGHT = new SideKey(2);
   private final TrackerList tracker = new TrackerList();
   MergePresenter presenter;
   private ViewBinder view;

   public ConflictPanel() {
   }

   @Override
   public void setStatusText(String text) {
      this.view.setValue(SIDE_LEFT, text);
   }

   @Override
   public void setProgress(long from, long to) {
      // Presenter calls happen on the SWT thread; the range is passed on unchanged.
      SwtThreads.runInSwtThread(new RangeSelectTask(this, from, to));
   }

   /**
    * The view binder, tracker entry and presenter are all set here; setStatusText, setProgress and
    * refresh must not be called before this.
    */
   public Control createControl(PanelContext context, NotificationPanel init, Composite parent) {
      LabelBuilder conflictView = new LabelBuilder(parent);
      this.view = conflictView.addView(Clock.getDefaultImage());
      this.tracker.add(conflictView);
      init.attach(conflictView);
      this.presenter = new MergePresenter(conflictView.getComposite());
      conflictView.add(this.presenter);
      Control control = conflictView.getControl();
      Bindings.bind(context, this.view, SIDE_RIGHT);
      return control;
   }

   public void refresh() {
      SwtThreads.runInSwtThread(new RefreshTask2(this));
   }

   public TrackerList getTracker() {
      return this.tracker;
   }
}
