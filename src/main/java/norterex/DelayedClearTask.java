/*
 * Deferred job that empties the files panel if no tree-load result has arrived when it fires.
 */
package norterex;

import java.util.Collections;

import org.eclipse.swt.widgets.Widget;

import com.miratra.core.gui.DeferredAction;

class DelayedClearTask extends DeferredAction {

    final FilesPanel model;
    final TreeLoader owner;

    DelayedClearTask(TreeLoader owner, int delay, boolean repeat, Widget widget, FilesPanel model) {
       super(delay, repeat, widget);
       this.owner = owner;
       this.model = model;
    }

    @Override
    protected void execute() {
       // Shares the loading lock with LogTreeResult, so this check and a result setting the flag
       // to TRUE cannot interleave.
       synchronized(this.owner.loading) {
          if(Boolean.FALSE.equals(this.owner.loading.get())) {
             this.model.setEntries(null, Collections.emptyList(), null);
          }

       }
    }
 }
