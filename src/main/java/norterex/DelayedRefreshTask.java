/*
 * Deferred action that redraws the repository tree when it runs. It does nothing if the view has
 * already been disposed.
 */
package norterex;

import org.eclipse.swt.widgets.Widget;

import com.miratra.core.gui.DeferredAction;

class DelayedRefreshTask extends DeferredAction {
   final RepositoryTreeTable view;
   final AutoRefreshHandler owner;

   DelayedRefreshTask(final AutoRefreshHandler owner,final int timeMs,final boolean syncExec,final Widget widget,final RepositoryTreeTable view) {
      super(timeMs,syncExec,widget);
      this.owner = owner;
      this.view = view;
   }

   @Override
   protected void execute() {
      // Because the action runs later than it was scheduled, the view may be gone by then.
      if(!this.view.isDisposed()) {
         this.view.redrawTree();
      }
   }
}
